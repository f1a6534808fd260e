package com.lantalix;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

final class LoginFragment$8$1 implements View.OnClickListener {

	final LoginFragment$8 showListener;

	LoginFragment$8$1(LoginFragment$8 loginFragmentShowListener) {
		showListener = loginFragmentShowListener;
	}

	/**
	 * Sends the username typed in the dialog with "forgot_password" and shows the answer in the
	 * dialog; the dialog closes once the server has accepted it.
	 */
	@Override
	public final void onClick(View v) {
		final LoginFragment fragment = showListener.fragment;
		if (fragment.mUsername.isEmpty()) {
			fragment.mDialogTextView.setText(R.string.enter_username);
			return;
		}
		new AsyncTask<String, Void, String>() {
			private NetworkRequest mRequest;

			@Override
			protected String doInBackground(String... params) {
				mRequest = new NetworkRequest("forgot_password");
				mRequest.addHeader("username", params[0]);
				return mRequest.send();
			}

			@Override
			protected void onPostExecute(String response) {
				if (mRequest.isErrorOccured()) {
					fragment.mDialogTextView.setText(R.string.forgot_password_failed);
				} else {
					fragment.mDialogTextView.setText(response);
					Toast.makeText(fragment.getActivity(), response, Toast.LENGTH_LONG).show();
					fragment.mDialog.dismiss();
				}
			}
		}.execute(fragment.mUsername);
	}
}
