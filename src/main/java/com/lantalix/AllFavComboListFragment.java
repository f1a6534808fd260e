/*
 * Shows all favorites for the profile as list type 5 with the my-posts sort options, and hides the
 * add-combo item. When the app reports that favorites need a refresh, onResume sets a pending
 * refresh before the base class fetches, then calls the app's setAllFavNeedRefresh.
 */
package com.lantalix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public final class AllFavComboListFragment extends AbstractUploadedComboListFragment {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setListType(5);
		setArrayId(R.array.my_posts_sort_array); // same as my posts no need to differentiate
		setIsProfileList();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.add_combo).setVisible(false);
	}

	@Override
	public final void onResume() {
		if (getApp().allFavNeedRefresh()) {
			setRefresh();
			super.onResume();
			getApp().setAllFavNeedRefresh();
		} else
			super.onResume();
	}
}
