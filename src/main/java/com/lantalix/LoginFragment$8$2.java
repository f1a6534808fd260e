package com.lantalix;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginFragment$8$2 implements TextWatcher {

	final LoginFragment$8 showListener;
	
	LoginFragment$8$2(LoginFragment$8 loginFragmentSteam) {
		showListener = loginFragmentSteam;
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
