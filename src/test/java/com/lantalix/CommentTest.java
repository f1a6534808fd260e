/*
 * Tests the comment screen for a combo that setUp posts as a logged-in user for the Cyborg
 * character. comments() starts CommentActivity with the combo's ID in the "comboID" extra, shown()
 * reads the comment list's adapter, and send() types text and presses post. Tests check that the
 * list row's comment button opens this screen with the comment count, that a posted comment
 * appears in the list, on the server and in the user's saved commented combos, that blank text is
 * not sent, and that a logged-out user is sent to LoginActivity.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	private UserInfo user;
	private long combo;

	@Before
	public void setUp() throws Exception {
		user = logIn();
		// The combo ID is kept for the extras and for the direct server queries made with ask().
		combo = post(user, character("Cyborg").getCharacterID());
	}

	private CommentActivity comments() {
		Intent i = new Intent(app(), CommentActivity.class).putExtra("comboID", combo);
		return Robolectric.buildActivity(CommentActivity.class, i).setup().get();
	}

	private static ListAdapter shown(CommentActivity a) {
		return ((ListView) a.findViewById(R.id.comment_list)).getAdapter();
	}

	private static void send(CommentActivity a, String text) {
		type(a, R.id.comment_editText, text);
		a.findViewById(R.id.comment_postButton).performClick();
	}

	@Test
	public void commentButtonOpensTheCombosComments() throws Exception {
		// One comment is added on the server directly, so the count passed to the comment screen
		// should be 1.
		ask("add_comment", "comboID", "" + combo, "userID", "" + user.getUserID(), "comment", "hi");
		MainActivity main = main();
		ListView list = list(main, R.id.combo_list_fragment).getListView();
		int pos = 0;
		// Scans forward until the posted combo's row is found, since its position in the list
		// depends on what else is listed.
		while (((Combo) list.getItemAtPosition(pos)).getComboID() != combo)
			pos++;
		list.getAdapter().getView(pos, null, list).findViewById(R.id.comment_button).performClick();

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(combo, next.getLongExtra("comboID", 0));
		// The "num_comments" extra equals the one comment added above.
		assertEquals(1, next.getIntExtra("num_comments", 0));
	}

	@Test
	public void loggedInUserPostsAComment() throws Exception {
		ask("add_comment", "comboID", "" + combo, "userID", "" + user.getUserID(), "comment", "first");
		CommentActivity a = comments();
		// The list loads after the activity is built, so the count is polled rather than read at
		// once.
		waitFor(() -> shown(a).getCount() == 1);
		// Each list item renders as the username, a colon and the comment text.
		assertEquals(user.getUsername() + ": first", shown(a).getItem(0).toString());

		send(a, "nice one");
		waitFor(() -> shown(a).getCount() == 2);
		assertEquals(user.getUsername() + ": nice one", shown(a).getItem(1).toString());
		// Confirms the comment reached the server, not just the on-screen list.
		assertTrue(ask("get_comments", "comboID", "" + combo).contains("nice one"));
		UserInfo saved = new UserInfo(app());
		saved.loadUserInfo();
		// A UserInfo reloaded from storage shows the commented combo was saved.
		assertTrue(saved.getCommentedCombos().contains(combo));
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		CommentActivity a = comments();
		// Text of only spaces counts as empty.
		send(a, "   ");
		settle();
		assertNull(ShadowToast.getTextOfLatestToast()); // the server would refuse it
		assertEquals(0, shown(a).getCount());
	}

	@Test
	public void loggedOutUserIsSentToLogin() throws Exception {
		// Swaps in a UserInfo that was never loaded, which this test treats as logged out.
		app().setUser(new UserInfo(app()));
		CommentActivity a = comments();
		send(a, "hello");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
