/*
 * Robolectric tests of adding a combo from the main screen's menu. Logged out, the menu asks the
 * user to log in; logged in, it starts ComboActivity with action "upload", and that activity's
 * editor fragment is filled in and saved against the local ComboServer. setUp points the app at
 * that server and picks a character before each test. addCombo drives the main screen and builds
 * the editor from the intent it started. enter then feeds, in this order, a sequence result, the
 * damage text and the save menu item. Tests read the outcome back through FetchPostsLab, or as a
 * raw payload through ask.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewComboTest {

	/**
	 * Handed to the editor as if a sequence picker had returned it, then compared with the combo
	 * fetched back.
	 */
	private static final String[] SEQUENCE = { "down", "+", "3" };

	@Before
	public void setUp() throws Exception {
		server();
		character("Flash");
	}

	/** Add combo from the main screen's menu; logged in, it opens the editor. */
	private static ComboActivity addCombo() throws Exception {
		MainActivity main = main();
		menu(list(main, R.id.combo_list_fragment), R.id.add_combo);
		// The main screen starts the editor for a result, so the test takes that intent and builds
		// ComboActivity from it, keeping the "action" extra the app passes.
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("upload", next.getStringExtra("action"));
		return Robolectric.buildActivity(ComboActivity.class, next).setup().get();
	}

	private static void enter(ComboActivity a, String[] sequence, String damage) {
		// A null sequence skips the picker result, so the save runs with no sequence at all; the
		// refusal test relies on this.
		if (sequence != null)
			editor(a).onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("sequence", sequence));
		type(a, R.id.combo_fragment_damageEditText, damage);
		// Saving comes last so the fragment reads a sequence and damage that are already set.
		menu(editor(a), R.id.save_combo);
	}

	@Test
	public void loggedOutAddComboAsksToLogIn() throws Exception {
		MainActivity main = main();
		menu(list(main, R.id.combo_list_fragment), R.id.add_combo);
		// With no user logged in, the menu item opens a dialog with the new_combo_login message
		// instead of starting the editor.
		assertEquals(main.getString(R.string.new_combo_login),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void savedComboComesBackFromTheServer() throws Exception {
		UserInfo user = logIn();
		ComboActivity a = addCombo();
		type(a, R.id.combo_fragment_hitAdvantageEditText, "12");
		type(a, R.id.combo_fragment_descriptionEditText, "Corner only");
		enter(a, SEQUENCE, "33.5");
		// The save runs in the background; waitFor idles the main looper in 10 ms steps, up to 400
		// times, until the activity finishes.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The logged-in user's combo count goes from 0 to 1 once the save succeeds.
		assertEquals(1, user.getNumCombos());

		// Reads the saved combo back from FetchPostsLab; its title is expected to be the poster's
		// username, not any typed field.
		Combo c = FetchPostsLab.get(a, 2).getCombos(true).get(0);
		assertArrayEquals(SEQUENCE, c.getSequence());
		// A delta of 0 works because 33.5 is exact in binary floating point.
		assertEquals(33.5, c.getDamage(), 0);
		assertEquals(12, c.getHitAdvantage());
		assertEquals("Corner only", c.getDescription());
		assertEquals(user.getUsername(), c.getTitle());
	}

	@Test
	public void comboWithoutSequenceOrOver100DamageIsRefused() throws Exception {
		UserInfo user = logIn();
		ComboActivity a = addCombo();
		// Neither refusal shows on screen except the enter_sequence toast. So settle gives
		// background work 100 idle passes, and then the test checks that the editor is still open
		// and that the server holds no posts for this user.
		enter(a, null, "20");
		assertEquals(a.getString(R.string.enter_sequence), ShadowToast.getTextOfLatestToast());
		enter(a, SEQUENCE, "150");
		settle();
		assertFalse(a.isFinishing());
		assertEquals("none", ask("get_all_combo_posts", "userID", "" + user.getUserID()));
	}

	@Test
	public void aSaveThatFailedCanBeRetried() throws Exception {
		logIn();
		ComboActivity a = addCombo();
		// Port 1 on the local host is where this save is sent; the request fails, the error toast
		// shows and the editor stays open.
		System.setProperty("combo.server", "http://127.0.0.1:1");
		enter(a, SEQUENCE, "20");
		waitFor(() -> a.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// server() only resets the property to the running server's port, so the same editor's
		// second save reaches it.
		server();
		menu(editor(a), R.id.save_combo);
		waitFor(a::isFinishing);
	}

	@Test
	public void aLoneSignOrPointCountsAsNotEntered() throws Exception {
		logIn();
		ComboActivity a = addCombo();
		type(a, R.id.combo_fragment_hitAdvantageEditText, "-");
		// A lone "-" for hit advantage and "." for damage are stored as if they were not entered:
		// -9999 and 0.
		enter(a, SEQUENCE, ".");
		waitFor(a::isFinishing);
		Combo c = FetchPostsLab.get(a, 2).getCombos(true).get(0);
		assertEquals(-9999, c.getHitAdvantage());
		assertEquals(0, c.getDamage(), 0);
	}
}
