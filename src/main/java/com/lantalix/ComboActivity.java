/*
 * Hosts the new-combo screen: a NewComboFragment is added to R.id.fragmentContainer only when the
 * fragment manager holds none there, so a recreated activity keeps its restored fragment rather
 * than gaining a second one.
 */
package com.lantalix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

/*
 * Holds New Combo Fragment
 */
public class ComboActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		Fragment newComboFragment = fm.findFragmentById(R.id.fragmentContainer);
		if (newComboFragment == null) {
			newComboFragment = new NewComboFragment();
			fm.beginTransaction().add(R.id.fragmentContainer, newComboFragment).commit();
		}
		setContentView(R.layout.activity_fragment);
	}
}
