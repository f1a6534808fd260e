package com.lantalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

/**
 * Log-in screen. The forgot-password dialog's listeners are the classes LoginFragment$7, $8, $8$1
 * and $8$2, so this class must keep fewer than seven anonymous classes of its own.
 */
public final class LoginFragment extends Fragment {

	// Container Activity must implement this interface
	public interface OnLoginButtonClickListener {
		public void onLoginButtonClicked(String button);
	}

	AlertDialog mDialog;
	TextView mDialogTextView;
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
				String password = mPasswordEditText.getText().toString();
				if (username.isEmpty() || password.isEmpty()) {
					Toast.makeText(getActivity(), R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
				} else {
					new LoginTask().execute(username, password);
				}
			}
		});

		v.findViewById(R.id.login_signupButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnLoginButtonClickListener) getActivity()).onLoginButtonClicked("signup");
			}
		});

		v.findViewById(R.id.login_forgotPasswordButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUsername = "";
				mDialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.forgot_password)
						.setView(getActivity().getLayoutInflater().inflate(R.layout.login_dialog, null))
						.setPositiveButton(R.string.send, new LoginFragment$7(LoginFragment.this))
						.setNegativeButton(R.string.cancel, null)
						.create();
				mDialog.setOnShowListener(new LoginFragment$8(LoginFragment.this));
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
		app.getUserInfo().setLoggedIn();
		app.getUserInfo().saveUserInfo();
		app.setAllRefreshStates();

		Intent intent = new Intent();
		intent.putExtra("response", "success");
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	private final class LoginTask extends AsyncTask<String, Void, String> {
		private NetworkRequest mRequest;
		private MyProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new MyProgressDialog(getActivity());
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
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
}
