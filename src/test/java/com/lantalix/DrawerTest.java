/*
 * Tests the navigation drawer of MainActivity: which rows it lists and what tapping each does.
 * drawer() builds a new MainActivity each time, stores it in mActivity and returns its drawer
 * list, so tap() and list() act on the activity built most recently. Row titles come from
 * DrawerItem, and tap() finds a row by its title string. Tests cover rows that depend on login
 * state, the character row, the move list that replaces the combo list fragment, the button layout
 * dialog and its file, and the contact and share intents.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * Set only by drawer(); tap() and list() read it, so drawer() must run first.
	 */
	private MainActivity mActivity;

	@Before
	public void setUp() throws Exception {
		server();
		character("Joker");
	}

	private ListView drawer() {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return ((DrawerFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.drawer_fragment)).getListView();
	}

	private static List<String> titles(ListView drawer) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			titles.add(((DrawerItem) drawer.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private void tap(ListView drawer, int title) {
		// Looks the row up by its title rather than a fixed index, so the call does not depend on
		// where the row sits in the list.
		click(drawer, titles(drawer).indexOf(mActivity.getString(title)));
	}

	private Fragment list() {
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.combo_list_fragment);
	}

	@Test
	public void rowsFollowTheLoginState() throws Exception {
		List<String> loggedOut = titles(drawer());
		// Logged out, the drawer has 11 rows, including the selected character's name and a login
		// row but no combo posts row.
		assertEquals(11, loggedOut.size());
		assertTrue(loggedOut.contains("Joker"));
		assertTrue(loggedOut.contains(mActivity.getString(R.string.login)));
		assertFalse(loggedOut.contains(mActivity.getString(R.string.combo_posts)));

		// After logIn() a new activity is built so the rows are drawn for the logged-in state.
		String name = logIn().getUsername();
		List<String> loggedIn = titles(drawer());
		assertTrue(loggedIn.contains(name));
		assertTrue(loggedIn.contains(mActivity.getString(R.string.combo_posts)));
		assertTrue(loggedIn.contains(mActivity.getString(R.string.logout)));
		assertFalse(loggedIn.contains(mActivity.getString(R.string.login)));
	}

	@Test
	public void characterRowOpensTheCharacterGrid() {
		ListView drawer = drawer();
		click(drawer, titles(drawer).indexOf("Joker"));
		assertEquals(CharacterActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moveListShowsTheCharactersMovesPerTab() {
		ListView drawer = drawer();
		// The combo list fragment is shown by default; the move list row swaps in a
		// MoveListFragment in the same container.
		assertTrue(list() instanceof UploadedComboListFragment);
		tap(drawer, R.string.move_list);
		ListView moves = ((MoveListFragment) list()).getListView();
		// The first tab's list opens with a section header followed by its moves.
		assertEquals("BASIC ATTACKS", ((Combo) moves.getAdapter().getItem(0)).getTitle());
		assertEquals("Jab", ((Combo) moves.getAdapter().getItem(1)).getTitle());

		TabHost tabs = (TabHost) mActivity.findViewById(R.id.combo_tabhost);
		tabs.setCurrentTab(2);
		// The main looper is idled so the tab change is handled before the fragment is read again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		moves = ((MoveListFragment) list()).getListView();
		List<String> specials = new ArrayList<String>();
		for (int i = 0; i < moves.getAdapter().getCount(); i++) {
			specials.add(((Combo) moves.getAdapter().getItem(i)).getTitle());
		}
		// Section headers and moves are mixed in one list, each header directly before its own
		// moves.
		assertEquals(List.of("SPECIAL MOVES", "Power Strike", "Meter Burn", "SUPER MOVE", "Super Move",
				"CHARACTER POWER", "Power Up"), specials);
		// a meter burn row shows its own frame data
		android.view.View row = moves.getAdapter().getView(2, null, moves);
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.list_item_combo_meterBurnLayout).getVisibility());
		assertEquals("Meter Burn", ((TextView) row.findViewById(R.id.list_item_combo_meterBurnTextView)).getText().toString());

		// The combos row swaps the original list fragment back in.
		tap(drawer, R.string.combos);
		assertTrue(list() instanceof UploadedComboListFragment);
	}

	@Test
	public void buttonLayoutIsChosenAndKept() throws Exception {
		tap(drawer(), R.string.change_button_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog offers five layouts; picking item 1 maps attack input "1" to the xb_x icon.
		assertEquals(5, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(1);
		assertEquals(R.drawable.xb_x, ViewLab.getAttackInputDrawableId("1"));

		// the choice is read back from button_preference.json
		ViewLab.setButtonPreference(3, mActivity);
		// Setting preference 3 changes the mapping at once.
		assertEquals(R.drawable.l, ViewLab.getAttackInputDrawableId("1"));
		// The preference file is overwritten with the text "1" to check that loadButtonPreference
		// reads the choice from the file.
		java.io.FileOutputStream out = mActivity.openFileOutput("button_preference.json", 0);
		out.write("1".getBytes());
		out.close();
		ViewLab.loadButtonPreference(mActivity);
		// The value read from the file maps attack input "1" to ps_square.
		assertEquals(R.drawable.ps_square, ViewLab.getAttackInputDrawableId("1"));
	}

	@Test
	public void contactAndTellAFriendSendIntents() {
		ListView drawer = drawer();
		tap(drawer, R.string.contact);
		Intent mail = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Contact opens a SENDTO intent with a mailto address.
		assertEquals("mailto", mail.getData().getScheme());

		tap(drawer, R.string.tell_a_friend);
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Tell a friend wraps a SEND intent in a chooser; the inner intent carries the share text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(mActivity.getString(R.string.tell_a_friend_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
