/*
 * Shows the user's favourite combos using the uploaded-combo list fragment with list type 3 and
 * the sort array. It reloads the list on resume when the app flags favourites as changed, and it
 * hides the add-combo menu item.
 */
package com.lantalix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public final class FavComboListFragment extends AbstractUploadedComboListFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		// list type 3: favorites
		setListType(3);
		// Both settings are made before super.onCreate, so they are already set when the parent's
		// onCreate runs.
		setArrayId(R.array.sort_array);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (getApp().favoritesNeedRefresh()) {
			// When the app flags a change, the fragment marks itself for refresh and runs the
			// parent's onResume again, then calls setFavoritesNeedRefresh.
			setRefresh();

			super.onResume();
			getApp().setFavoritesNeedRefresh();
		}

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Favorites are not created from this screen, so the add-combo action is hidden.
		menu.findItem(R.id.add_combo).setVisible(false);

	}

}
