/*
 * Shows the login screen as a fragment and swaps in the signup fragment when the login fragment
 * reports its signup button.
 */
package com.lantalix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

public class LoginActivity extends ActionBarActivity implements LoginFragment.OnLoginButtonClickListener{
	
    FragmentManager fm;
    FragmentTransaction ft;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	getSupportActionBar().setDisplayShowHomeEnabled(false);
    	
    	fm = getSupportFragmentManager();
    	Fragment login = fm.findFragmentById(R.id.fragmentContainer);
        // After recreation the manager already holds the restored fragment, so a new one is added
        // only on first start, which avoids stacking two.
        if (login == null) {
            login = new LoginFragment();
            ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, login);
            ft.commit();
        }
        
        // The commit runs asynchronously, so the container from this layout exists by the time the
        // fragment is attached.
        setContentView(R.layout.activity_fragment);
        
    }

	@Override
	public final void onLoginButtonClicked(String button){
		if(button.equals("signup")){
            Fragment signup = new SignupFragment();
            ft = fm.beginTransaction();
            ft.replace(R.id.fragmentContainer, signup);
            // The back stack entry lets Back return to the login fragment; any other button name
            // is ignored.
            ft.addToBackStack(null);
            ft.commit();			
		}
	}

}
