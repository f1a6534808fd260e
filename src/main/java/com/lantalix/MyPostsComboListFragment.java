/*
 * Lists the user's own posts: it sets list type 2 and the sort array before the superclass sets
 * up. A click opens ComboActivity in edit mode with the combo serialized to JSON.
 */
package com.lantalix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

public final class MyPostsComboListFragment extends AbstractUploadedComboListFragment {
	
	@Override
	public final void onCreate(Bundle bundle) {
		// These are set before super.onCreate, so they are in place when it runs.
		setListType(2);
		setArrayId(R.array.sort_array);
		super.onCreate(bundle);
	}

	@Override
	public final void onListItemClick(ListView l, View v, int pos, long id) {
		Intent i = new Intent(getActivity(), ComboActivity.class);
		i.putExtra("option", "edit_combo");
		i.putExtra("combo", new Gson().toJson(getListAdapter().getItem(pos)));
		i.putExtra("action", "edit");
		startActivityForResult(i, 0);
	}
	
	@Override
	public final void onResume() {
		// setRefresh() is called before super.onResume(), so the superclass resume runs with the
		// refresh already requested.
		if (getApp().myPostsNeedRefresh()) {
			setRefresh();
			super.onResume();
			getApp().setMyPostsNeedRefresh();
		}
		else
			super.onResume();
	}

}
