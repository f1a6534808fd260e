/*
 * Tests LoginActivity's login, sign-up and forgot-password flows, and logout from MainActivity's
 * drawer. Accounts are created on the server with addUser under fresh names from newName(). Saved
 * state is checked through savedUser(), a UserInfo freshly loaded from storage, while
 * app().getUserInfo() gives the live state. drawerRow() finds a drawer row by title and returns
 * null when none matches, so tests can assert that the login or logout row is present or absent.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Built in setUp and used by type() and logInWith(); the drawer test types its credentials
	 * into this instance, not into one built from the captured intent.
	 */
	private LoginActivity mActivity;

	@Before
	public void setUp() throws Exception {
		server();
		character("Bane");
		mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) mActivity.findViewById(id)).setText(text);
	}

	private void logInWith(String username, String password) {
		type(R.id.login_username, username);
		type(R.id.login_password, password);
		mActivity.findViewById(R.id.login_button).performClick();
	}

	private static UserInfo savedUser() {
		UserInfo saved = new UserInfo(app());
		saved.loadUserInfo();
		return saved;
	}

	private static DrawerItem drawerRow(MainActivity main, int title) {
		ListView drawer = ((DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_fragment)).getListView();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			DrawerItem item = (DrawerItem) drawer.getAdapter().getItem(i);
			// Titles are compared with the localized string for the resource ID.
			if (item.getTitle().equals(main.getString(title))) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void logInFromTheDrawerStoresTheUser() throws Exception {
		String name = newName();
		long id = server().addUser(name, "secret", "a@b.c");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = ((DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_fragment)).getListView();
		// In the logged-out drawer, row 6 starts LoginActivity for a result, as the next assertion
		// confirms.
		click(drawer, 6);
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		logInWith(name, "secret");
		waitFor(() -> mActivity.isFinishing());
		// A successful login finishes the activity with "success" in the "response" extra.
		assertEquals("success", shadowOf(mActivity).getResultIntent().getStringExtra("response"));
		assertTrue(savedUser().isLoggedIn());
		assertEquals(id, (long) savedUser().getUserID());

		// The login result is handed back to MainActivity as if LoginActivity returned, after
		// which the drawer must show logout instead of login.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, shadowOf(mActivity).getResultIntent());
		assertNotNull(drawerRow(main, R.string.logout));
		assertNull(drawerRow(main, R.string.login));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		logInWith("", "secret");
		// An empty username is refused before any request, so the toast can be checked at once.
		assertEquals(mActivity.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

		String name = newName();
		server().addUser(name, "secret", "a@b.c");
		// A wrong password must show login_failed, keep the screen open and leave the app's user
		// logged out.
		logInWith(name, "wrong");
		waitFor(() -> mActivity.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mActivity.isFinishing());
		assertFalse(app().getUserInfo().isLoggedIn());
	}

	@Test
	public void forgotPasswordSendsTheUsername() throws Exception {
		String name = newName();
		server().addUser(name, "secret", "a@b.c");
		mActivity.findViewById(R.id.login_forgotPasswordButton).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = (TextView) dialog.findViewById(R.id.login_dialog_textView);

		// Pressing the positive button with no username only shows the enter_username message.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(mActivity.getString(R.string.enter_username), message.getText().toString());

		((EditText) dialog.findViewById(R.id.dialog_view_username)).setText("nobody-" + name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> message.getText().toString().equals(mActivity.getString(R.string.forgot_password_failed)));
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.dialog_view_username)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		// A known name closes the dialog, and the toast shown matches the text set in the message
		// view.
		assertEquals(ShadowToast.getTextOfLatestToast(), message.getText().toString());
	}

	@Test
	public void signUpCreatesTheAccountAndLogsIn() throws Exception {
		mActivity.findViewById(R.id.login_signupButton).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String name = newName();
		type(R.id.signup_username, name);
		type(R.id.signup_password, "pw");
		mActivity.findViewById(R.id.signup_button).performClick();
		// Missing email alone is enough for the fill_all_fields refusal.
		assertEquals(mActivity.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

		type(R.id.signup_email, name + "@example.com");
		mActivity.findViewById(R.id.signup_button).performClick();
		waitFor(() -> mActivity.isFinishing());
		assertEquals(name, savedUser().getUsername());
		assertTrue(savedUser().isLoggedIn());
		assertNotNull(savedUser().getUserID());
	}

	@Test
	public void takenNameIsRefused() throws Exception {
		String name = newName();
		server().addUser(name, "pw", "a@b.c");
		// Signup returns null for a name that already exists, checked directly before the form is
		// tried.
		assertNull(new Signup(name, "other", "c@d.e").signup());
		// Opens the sign-up form through onLoginButtonClicked("signup") instead of the signup
		// button.
		mActivity.onLoginButtonClicked("signup");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(R.id.signup_username, name);
		type(R.id.signup_password, "pw");
		type(R.id.signup_email, "x@y.z");
		mActivity.findViewById(R.id.signup_button).performClick();
		waitFor(() -> mActivity.getString(R.string.signup_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mActivity.isFinishing());
	}

	/** Taps the drawer's logout row and confirms; returns the drawer. */
	private static ListView logOut(MainActivity main) {
		ListView drawer = list(main, R.id.drawer_fragment).getListView();
		// Picks the row by its position counted from the end; tapping it shows a confirmation
		// dialog whose positive button is pressed.
		click(drawer, drawer.getAdapter().getCount() - 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the confirmation before the drawer is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return drawer;
	}

	@Test
	public void logOutAfterARotationDrawsTheRowsInTheNewScreen() throws Exception {
		logIn();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// Recreating before logging out checks that the redrawn rows belong to the new activity;
		// the adapter's context must be that activity.
		screen.recreate();
		ListView drawer = logOut(screen.get());
		assertNotNull(drawerRow(screen.get(), R.string.login));
		assertSame(screen.get(), ((DrawerItemAdapter) drawer.getAdapter()).getContext());
	}

	@Test
	public void logOutClearsAndSavesTheUser() throws Exception {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		logOut(main);

		assertFalse(app().getUserInfo().isLoggedIn());
		assertFalse(savedUser().isLoggedIn());
		assertNull(savedUser().getUserID());
		assertNotNull(drawerRow(main, R.string.login));
		// Logging out also marks the my posts list as needing a refresh.
		assertTrue(app().myPostsNeedRefresh());
	}
}
