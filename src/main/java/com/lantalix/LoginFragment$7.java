package com.lantalix;

import android.content.DialogInterface;

final class LoginFragment$7 implements DialogInterface.OnClickListener {
	
	final LoginFragment fragment;
	
	LoginFragment$7(LoginFragment loginFragment) {
		fragment = loginFragment;
	}
	
	/**
	 * Does nothing; the dialog's default dismissal is the only effect.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
