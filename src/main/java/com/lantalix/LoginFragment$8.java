package com.lantalix;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

final class LoginFragment$8 implements DialogInterface.OnShowListener {
	
	final LoginFragment fragment;
	
	LoginFragment$8(LoginFragment loginFragment) {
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
		b.setOnClickListener(new LoginFragment$8$1(this));
		
		EditText username = (EditText) fragment.mDialog.findViewById(R.id.dialog_view_username);
		username.addTextChangedListener(new LoginFragment$8$2(this));	
	}
	
}
