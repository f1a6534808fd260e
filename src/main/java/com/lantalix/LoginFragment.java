/*
 * Log-in screen plus a forgotten-password dialog. The log-in button trims the username, rejects
 * empty fields and runs LoginTask, whose successful answer goes to the static logIn that
 * SignupFragment also uses. The dialog is wired in stages: the button builds it with a do-nothing
 * positive listener, ForgotPasswordShowListener sets its own listener on the button once the
 * dialog is shown, UsernameWatcher copies each edit into mUsername, and SendClickListener posts
 * that value. The nested listeners are static and reach the fragment's package-private mDialog,
 * mDialogTextView and mUsername through a stored fragment reference.
 */
package com.lantalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

/**
 * Log-in screen, with a dialog that sends a forgotten password.
 */
public final class LoginFragment extends Fragment {

	// Container Activity must implement this interface
	public interface OnLoginButtonClickListener {
		/**
		 * The sign-up button is the only caller here, and it passes "signup".
		 */
		public void onLoginButtonClicked(String button);
	}

	AlertDialog mDialog;
	TextView mDialogTextView;
	/**
	 * Written only by UsernameWatcher; it starts empty and is reset each time the dialog is
	 * opened.
	 */
	String mUsername = "";
	private EditText mUsernameEditText;
	private EditText mPasswordEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_fragment, parent, false);
		mUsernameEditText = (EditText) v.findViewById(R.id.login_username);
		mPasswordEditText = (EditText) v.findViewById(R.id.login_password);

		v.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = mUsernameEditText.getText().toString().trim();
				// The username is trimmed but the password is taken as typed, so spaces count as
				// password characters.
				String password = mPasswordEditText.getText().toString();
				if (username.isEmpty() || password.isEmpty()) {
					Toast.makeText(getActivity(), R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
				} else {
					new LoginTask().execute(username, password);
				}
			}
		});

		// The cast throws ClassCastException if the hosting activity does not implement
		// OnLoginButtonClickListener.
		v.findViewById(R.id.login_signupButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnLoginButtonClickListener) getActivity()).onLoginButtonClicked("signup");
			}
		});

		v.findViewById(R.id.login_forgotPasswordButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so that a username typed into an earlier dialog is not sent from this
				// new, empty one.
				mUsername = "";
				mDialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.forgot_password)
						.setView(getActivity().getLayoutInflater().inflate(R.layout.login_dialog, null))
						.setPositiveButton(R.string.send, new NoOpClickListener(LoginFragment.this))
						.setNegativeButton(R.string.cancel, null)
						.create();
				// Set before show() so it runs for this showing, when the buttons and views can be
				// looked up.
				mDialog.setOnShowListener(new ForgotPasswordShowListener(LoginFragment.this));
				mDialog.show();
			}
		});

		return v;
	}

	/**
	 * Stores the user the server answered with as the logged-in user, marks every list stale and
	 * finishes the activity with "response" = "success".
	 */
	static void logIn(Activity activity, String gsonUser) {
		InjusticeCNApp app = (InjusticeCNApp) activity.getApplication();
		app.getUserInfo().fromGson(new Gson().fromJson(gsonUser, GsonUser.class));
		// Login is marked before saving, so saveUserInfo runs on the logged-in state.
		app.getUserInfo().setLoggedIn();
		app.getUserInfo().saveUserInfo();
		app.setAllRefreshStates();

		Intent intent = new Intent();
		intent.putExtra("response", "success");
		// The caller receives RESULT_OK with the extra "response" set to "success".
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	private final class LoginTask extends AsyncTask<String, Void, String> {
		private NetworkRequest mRequest;
		private MyProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request and dismissed first thing in
			// onPostExecute, on success and failure alike.
			progress = new MyProgressDialog(getActivity());
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field because onPostExecute asks the request whether an error occurred;
			// the response body alone does not show failure.
			mRequest = new NetworkRequest("login");
			mRequest.addHeader("username", params[0]);
			mRequest.addHeader("password", params[1]);
			return mRequest.send();
		}

		@Override
		protected void onPostExecute(String response) {
			progress.dismiss();
			if (mRequest.isErrorOccured()) {
				Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
			} else {
				logIn(getActivity(), response);
			}
		}
	}

	/**
	 * Placeholder for the positive button until onShow sets SendClickListener on the button
	 * itself.
	 */
	private static final class NoOpClickListener implements DialogInterface.OnClickListener {
	
		final LoginFragment fragment;
	
		NoOpClickListener(LoginFragment loginFragment) {
			fragment = loginFragment;
		}
	
		/**
		 * Does nothing; the dialog's default dismissal is the only effect.
		 */
		@Override
		public final void onClick(DialogInterface dialog, int which) {

		}

	}

	private static final class ForgotPasswordShowListener implements DialogInterface.OnShowListener {
	
		final LoginFragment fragment;
	
		ForgotPasswordShowListener(LoginFragment loginFragment) {
			fragment = loginFragment;
		}
	
		/**
		 * Dialog buttons and views exist only once shown. A click listener set directly on the
		 * positive button replaces the default one, so the dialog no longer dismisses itself.
		 */
		@Override
		public final void onShow(final DialogInterface dialog) {
			Button b = fragment.mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			fragment.mDialogTextView = (TextView) fragment.mDialog.findViewById(R.id.login_dialog_textView);
			b.setOnClickListener(new SendClickListener(this));
		
			EditText username = (EditText) fragment.mDialog.findViewById(R.id.dialog_view_username);
			// Every edit in the dialog's username field updates fragment.mUsername, which
			// SendClickListener reads.
			username.addTextChangedListener(new UsernameWatcher(this));	
		}
	
	}

	private static final class SendClickListener implements View.OnClickListener {

		final ForgotPasswordShowListener showListener;

		SendClickListener(ForgotPasswordShowListener loginFragmentShowListener) {
			showListener = loginFragmentShowListener;
		}

		/**
		 * Sends the username typed in the dialog with "forgot_password" and shows the answer in the
		 * dialog; the dialog closes once the server has accepted it.
		 */
		@Override
		public final void onClick(View v) {
			final LoginFragment fragment = showListener.fragment;
			// An empty or whitespace-only username gets a prompt inside the dialog and no request.
			if (fragment.mUsername.isEmpty()) {
				fragment.mDialogTextView.setText(R.string.enter_username);
				return;
			}
			// The username is passed as the task argument, so the value at click time is sent even
			// if the field changes while the request runs.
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
					// On failure the dialog stays open with an error message, so the user can try
					// again.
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

	private static final class UsernameWatcher implements TextWatcher {

		final ForgotPasswordShowListener showListener;
	
		UsernameWatcher(ForgotPasswordShowListener loginFragmentShowListener) {
			showListener = loginFragmentShowListener;
		}

		@Override
		public final void afterTextChanged(Editable s) {	
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Keeps the fragment's mUsername trimmed and current on every keystroke, so it is ready
		 * whenever the positive button is pressed.
		 */
		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			showListener.fragment.mUsername = s.toString().trim();
		}

	}
}
