/*
 * Starting screen: it records the status bar height in Dimensions, gives the action bar a custom
 * title view set in a bundled font, and hosts the character grid fragment. When the fragment
 * reports a pick, it opens MainActivity and finishes itself.
 */
package com.lantalix;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

public class CharacterActivity extends FragmentActivity implements CharacterGridFragment.CharacterSelectListener {
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//Setup dimensions - read the status bar height from the system resources
		int resId=getResources().getIdentifier("status_bar_height", "dimen", "android"); 
		// getIdentifier returns 0 when no such resource exists, so the stored height falls back to
		// 0 instead of failing.
		Dimensions.setStatusBarHeight(resId>0 ? getResources().getDimensionPixelSize(resId) : 0);
		
		//Use a custom view in the action bar
		ActionBar bar=this.getActionBar();
		bar.setCustomView(R.layout.character_list_action_bar); 
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// The title TextView belongs to the action bar's custom view, so it can be found before
		// setContentView runs.
		Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/goodtime.ttf");  
		((TextView) findViewById(R.id.character_list_action_bar_titleTextView)).setTypeface(customFont);
		
	    setContentView(R.layout.main);
	    
	    FragmentManager fm=this.getSupportFragmentManager();
	    Fragment characterListFragment=fm.findFragmentById(R.id.character_list_fragment);
	    // After a configuration change the FragmentManager restores the fragment itself, so a new
	    // one is added only on first creation.
	    if(characterListFragment==null){
	    	//if there is no fragment currently being displayed then add one
	    	characterListFragment=new CharacterGridFragment();
	    	fm.beginTransaction().add(R.id.character_list_fragment,characterListFragment).commit();
	    }
	}

	@Override
	public final void onCharacterSelected() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes this screen from the back stack, so Back from MainActivity does not
		// return to the grid.
		finish();
	}
}
