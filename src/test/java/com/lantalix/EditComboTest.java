/*
 * Tests editing and deleting a user's own combo through ComboActivity. setUp logs in, posts one
 * combo for Sinestro and sets the user's combo count to 1. openFromMyPosts switches MainActivity
 * to the my posts tab, waits for its list, taps the first row and builds ComboActivity from the
 * intent started for result, which must carry action "edit". Saved changes are read back through
 * FetchPostsLab.get(...).getCombos(true), and deletions are checked against the server and
 * user.getNumCombos().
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditComboTest {

	private UserInfo user;
	private long combo;

	@Before
	public void setUp() throws Exception {
		user = logIn();
		combo = post(user, character("Sinestro").getCharacterID());
		// The count is set to match the single combo posted, so tests can check whether deleting
		// lowers it or leaves it alone.
		user.setNumCombos(1);
	}

	/** Opens the combo from the my posts tab, as the user does. */
	private ActivityController<ComboActivity> openFromMyPosts() throws Exception {
		MainActivity main = main();
		main.onTabSelected("my_posts");
		// Both the fragment type and a non-null adapter are awaited because the tab switch and the
		// data load may not be done when onTabSelected returns.
		waitFor(() -> list(main, R.id.combo_list_fragment) instanceof MyPostsComboListFragment
				&& list(main, R.id.combo_list_fragment).getListAdapter() != null);
		// Position 0 is the only combo this user posted.
		click(list(main, R.id.combo_list_fragment).getListView(), 0);
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("edit", edit.getStringExtra("action"));
		return Robolectric.buildActivity(ComboActivity.class, edit).setup();
	}

	@Test
	public void editingSavesTheChanges() throws Exception {
		ComboActivity a = openFromMyPosts().get();
		type(a, R.id.combo_fragment_damageEditText, "42");
		menu(editor(a), R.id.save_combo);
		waitFor(a::isFinishing);

		Combo c = FetchPostsLab.get(a, 2).getCombos(true).get(0);
		assertEquals(combo, (long) c.getComboID());
		// Only the damage was changed; the sequence comes back as posted and the count stays 1, so
		// editing does not add a combo.
		assertEquals(42, c.getDamage(), 0);
		assertArrayEquals(new String[] { "1", "+", "2" }, c.getSequence());
		assertEquals(1, user.getNumCombos());
	}

	@Test
	public void editingFromTheProfileListKeepsTheCombosCharacter() throws Exception {
		int sinestro = character("Sinestro").getCharacterID();
		// Zod becomes the selected character, so saving must keep the combo's own character,
		// Sinestro, and not take the current one.
		character("Zod");
		main();
		Intent i = new Intent(app(), MyProfileActivity.class).putExtra("type", 0);
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, i).setup().get();
		waitFor(() -> list(profile, R.id.profile_list_fragment).getListAdapter() != null);
		click(list(profile, R.id.profile_list_fragment).getListView(), 0);
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		ComboActivity a = Robolectric.buildActivity(ComboActivity.class, edit).setup().get();
		menu(editor(a), R.id.save_combo);
		waitFor(a::isFinishing);
		assertEquals(sinestro, FetchPostsLab.get(a, 4).getCombos(true).get(0).getCharacterId());
	}

	@Test
	public void rotatingTheEditorKeepsTheNewSequenceAndDamage() throws Exception {
		ActivityController<ComboActivity> screen = openFromMyPosts();
		// Acts as if the sequence pad returned ["3"], then changes damage, then recreates the
		// activity; both values must survive the recreation and be saved.
		editor(screen.get()).onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("sequence", new String[] { "3" }));
		type(screen.get(), R.id.combo_fragment_damageEditText, "42");
		screen.recreate();
		menu(editor(screen.get()), R.id.save_combo);
		waitFor(screen.get()::isFinishing);

		Combo c = FetchPostsLab.get(screen.get(), 2).getCombos(true).get(0);
		assertArrayEquals(new String[] { "3" }, c.getSequence());
		assertEquals(42, c.getDamage(), 0);
	}

	@Test
	public void aFailedDeleteKeepsTheComboAndTheScreen() throws Exception {
		ComboActivity a = openFromMyPosts().get();
		// Port 1 on the local host is expected to refuse connections, so the deletion request
		// cannot reach a server.
		System.setProperty("combo.server", "http://127.0.0.1:1");
		menu(editor(a), R.id.delete_combo);
		waitFor(() -> a.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A failed delete must leave the screen open and the count unchanged.
		assertEquals(1, user.getNumCombos());
		server();
	}

	@Test
	public void deletingRemovesTheCombo() throws Exception {
		ComboActivity a = openFromMyPosts().get();
		menu(editor(a), R.id.delete_combo);
		waitFor(a::isFinishing);
		// The server answers "none" when the user has no posts left, and the local count drops to
		// 0.
		assertEquals("none", ask("get_all_combo_posts", "userID", "" + user.getUserID()));
		assertEquals(0, user.getNumCombos());
	}
}
