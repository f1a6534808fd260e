/*
 * Hosts one combo list fragment chosen by the "type" intent extra. 0, the default, adds
 * AllPostsListFragment with the my-posts title, and 1 adds AllFavComboListFragment with the
 * favorites title. Any other value adds no fragment and leaves the title unchanged. The listener
 * callback from AbstractUploadedComboListFragment is implemented as a no-op.
 */
package com.lantalix;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;

public class MyProfileActivity extends ActionBarActivity implements AbstractUploadedComboListFragment.MenuItemClickListener {

	FragmentManager fm;
	FragmentTransaction ft;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		// A missing extra reads as 0, which selects the posts list.
		int myposts_favs_id = getIntent().getIntExtra("type", 0);
		fm = getSupportFragmentManager();
		
		switch (myposts_favs_id) {
		case 0:
			// A fragment already in the container is reused, so recreating the activity does not
			// add a second copy.
			ListFragment myPostsFragment = (ListFragment) fm.findFragmentById(R.id.profile_list_fragment);

			if (myPostsFragment == null) {
				myPostsFragment = new AllPostsListFragment();
				ft = fm.beginTransaction();
				ft.add(R.id.profile_list_fragment, myPostsFragment);
				ft.commit();
			}
			getSupportActionBar().setTitle(R.string.my_posts);
			break;
		case 1:
			ListFragment myFavoriteFragment = (ListFragment) fm.findFragmentById(R.id.profile_list_fragment);

			if (myFavoriteFragment == null) {
				myFavoriteFragment = new AllFavComboListFragment();
				ft = fm.beginTransaction();
				ft.add(R.id.profile_list_fragment, myFavoriteFragment);
				ft.commit();
			}
			getSupportActionBar().setTitle(R.string.my_favorites);
			break;
		}
		// commit() only schedules the transaction, so this content view's container exists by the
		// time the fragment is attached.
		setContentView(R.layout.my_profile_activity);
	}

	@Override
	public final void onMenuItemClicked() {
	} 
}
