/*
 * Sign-up screen. The button trims username and email, rejects empty fields and hands a Signup
 * object to SignupTask, which runs its signup() in the background behind a progress dialog. A
 * non-null answer is treated as the new user's JSON and passed to LoginFragment.logIn, so the new
 * account is stored and the activity finishes just as after a log-in.
 */
package com.lantalix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Sign-up screen; a new account is logged in straight away.
 */
public final class SignupFragment extends Fragment {

	private EditText mUsername;
	private EditText mPassword;
	private EditText mEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.signup_fragment, parent, false);
		mUsername = (EditText) v.findViewById(R.id.signup_username);
		mPassword = (EditText) v.findViewById(R.id.signup_password);
		mEmail = (EditText) v.findViewById(R.id.signup_email);

		v.findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = mUsername.getText().toString().trim();
				// The password is not trimmed, the same as in LoginFragment, so the text typed
				// here is what works at log-in.
				String password = mPassword.getText().toString();
				String email = mEmail.getText().toString().trim();
				if (username.isEmpty() || password.isEmpty() || email.isEmpty()) {
					Toast.makeText(getActivity(), R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
				} else {
					new SignupTask().execute(new Signup(username, password, email));
				}
			}
		});
		return v;
	}

	private final class SignupTask extends AsyncTask<Signup, Void, String> {
		private MyProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new MyProgressDialog(getActivity());
			progress.show();
		}

		@Override
		protected String doInBackground(Signup... params) {
			return params[0].signup();
		}

		@Override
		protected void onPostExecute(String gsonUser) {
			progress.dismiss();
			// A null answer from signup() is the only failure signal here.
			if (gsonUser == null) {
				Toast.makeText(getActivity(), R.string.signup_failed, Toast.LENGTH_SHORT).show();
			} else {
				LoginFragment.logIn(getActivity(), gsonUser);
			}
		}
	}
}
