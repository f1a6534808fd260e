/*
 * Acts as a launch screen that decides how the app starts and always ends by opening MainActivity
 * and finishing itself. If the application's shared user info says the user is logged in,
 * SyncUserInfoTask fetches that user's record from the server on a background thread. While it
 * runs, a progress dialog is shown. On success the record is copied into the shared user info; on
 * failure an error toast is shown. A user who is not logged in skips the fetch entirely.
 */
package com.lantalix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

public class StartActivity extends Activity {
	private Activity mActivity;
	private InjusticeCNApp app;
	private SyncUserInfoTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		mActivity = this;

		app = (InjusticeCNApp) getApplication();

		Log.e("user logged in", app.getUserInfo().isLoggedIn() + "");
		// If user has been logged in, we get user's info from server
		if (app.getUserInfo().isLoggedIn()) {
			task = new SyncUserInfoTask();
			// The user ID is passed as the task's single Long parameter, which doInBackground
			// reads as params[0].
			task.execute(app.getUserInfo().getUserID());
		} else {
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so pressing back in MainActivity does not return
			// here.
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null){
			// Cancelling makes AsyncTask skip onPostExecute, so no startActivity or finish runs
			// against a destroyed activity; its progress dialog is dismissed here instead.
			task.cancel(true);
			task.progress.dismiss();
		}
	}

	private final class SyncUserInfoTask extends AsyncTask<Long, Void, String> {
		MyProgressDialog progress;
		/**
		 * Kept as a field so onPostExecute, on the UI thread, can check the error flag that send
		 * set on the background thread.
		 */
		NetworkRequest networkRequest;

		@Override
		protected void onPreExecute() {
			progress = new MyProgressDialog(mActivity);
			progress.show();
		}

		@Override
		protected String doInBackground(Long... params) {
			networkRequest = new NetworkRequest("get_user_info");
			// The ID travels as a decimal string header, for example 42 becomes "42".
			networkRequest.addHeader("userId", "" + params[0]);
			return networkRequest.send();
		}

		@Override
		protected void onPostExecute(String response) {
			progress.dismiss();

			if (!networkRequest.isErrorOccured()) {
				// The JSON response is parsed into a GsonUser and copied into the shared user
				// info, which is then marked logged in again.
				app.getUserInfo().fromGson(new Gson().fromJson(response, GsonUser.class));
				app.getUserInfo().setLoggedIn();

				Intent intent = new Intent(mActivity, MainActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(mActivity, getString(R.string.error), Toast.LENGTH_LONG).show();

				Intent intent = new Intent(mActivity, MainActivity.class);
				startActivity(intent);
			}

			// Runs on both branches, so the user always reaches MainActivity whether or not the
			// sync succeeded.
			finish();
		}
	}
}
