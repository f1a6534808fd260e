/*
 * Wraps a modal, indeterminate loading ProgressDialog for an activity, and dismiss swallows any
 * exception, including when show was never called.
 */
package com.lantalix;

import android.app.Activity;
import android.app.ProgressDialog;

public final class MyProgressDialog {
	private Activity mActivity = null;
	ProgressDialog mProgress = null;
	
	public MyProgressDialog(Activity activity) {
		mActivity = activity;
	}
	
	public final void show() {
		mProgress =  ProgressDialog.show(mActivity, null, mActivity.getString(R.string.loading), true);
	}
	
	public final void dismiss() {
		try {
			mProgress.dismiss();
		} catch (Exception e) {}
	}
}
