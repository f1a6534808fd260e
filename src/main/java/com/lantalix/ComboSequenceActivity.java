/*
 * Hosts ComboSequenceFragment under a titled action bar that shows no home icon. The fragment is
 * added only if the FragmentManager has none, so a restored one is reused. The fragment sets this
 * activity's result and finishes it.
 */
package com.lantalix;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

/*
 * Holds Combo Sequence Fragment
 */
public class ComboSequenceActivity extends ActionBarActivity {
	FragmentManager fm = getSupportFragmentManager();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.enter_sequence_title);
		// No home icon
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		FragmentManager fm = getSupportFragmentManager();
		Fragment comboSequenceFragment = fm
				.findFragmentById(R.id.fragmentContainer);
		if (comboSequenceFragment == null) {
			// if there is no fragment currently being displayed then add one
			comboSequenceFragment = new ComboSequenceFragment();
			fm.beginTransaction()
					.add(R.id.fragmentContainer, comboSequenceFragment)
					.commit();
		}
		// The commit runs later, by which time this layout's fragment container exists.
		setContentView(R.layout.activity_fragment);
	}

	
}
