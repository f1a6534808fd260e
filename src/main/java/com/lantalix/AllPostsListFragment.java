/*
 * Shows all posts for the profile as list type 4 with the my-posts sort options, and hides the
 * add-combo item. It refreshes on resume when the app reports that posts need it, as the favorites
 * list does.
 */
package com.lantalix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

public final class AllPostsListFragment extends AbstractUploadedComboListFragment {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setListType(4);
		setArrayId(R.array.my_posts_sort_array);
		setIsProfileList();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.add_combo).setVisible(false);
	}
	
	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(getActivity(), ComboActivity.class);
		i.putExtra("option", "edit_combo");
		Gson gson = new Gson();
		// The clicked combo is sent to ComboActivity as a Gson JSON string in the combo extra, and
		// opened for editing with request code 0. The base onActivityResult ignores the response.
		String comboJson = gson.toJson(getListAdapter().getItem(position));
		i.putExtra("combo", comboJson);
		i.putExtra("action", "edit");
		startActivityForResult(i, 0);
	}

	@Override
	public final void onResume() {
		if (getApp().allPostsNeedRefresh()) {
			setRefresh();
			super.onResume();
			getApp().setAllPostsNeedRefresh();
		} else
			super.onResume();
	}
}
