/*
 * List fragment for list type 1 using the sort array. On resume, if the app flags uploads as
 * needing refresh, it reloads and calls setUploadsNeedRefresh after the parent resumes.
 */
package com.lantalix;

import android.os.Bundle;
import android.util.Log;

public final class UploadedComboListFragment extends AbstractUploadedComboListFragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setListType(1);
		setArrayId(R.array.sort_array);
		
		super.onCreate(savedInstanceState);
		
	}
	

	@Override
	public void onResume() {
		Log.d("uploaded onresume", "called");
		if (getApp().uploadsNeedRefresh()) {
			setRefresh();
			super.onResume();
			getApp().setUploadsNeedRefresh();
		}
		else {
			super.onResume();
		}
	}

}
