/*
 * Robolectric tests of the combo list screens against the server reached through
 * TestSupport.server(). They set the current character, log in and post combos, then open a tab of
 * MainActivity and check the list through titles, which keeps only the given user's rows so posts
 * from other tests do not matter. Lists fill in the background, so most checks poll with waitFor.
 * Further tests cover the refresh and sort menu items, FetchPostsLab caching, recreation, leaving
 * a list mid-load and an unreachable server.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComboListTest {

	/** Also after each test, to undo the unreachable server address. */
	@Before
	@After
	public void setUp() throws Exception {
		server();
	}

	/** Titles of the user's combos, in list order. */
	static List<String> titles(ListFragment list, long userId) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getListView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Combo combo = (Combo) adapter.getItem(i);
			// Only rows of userId are kept; other users' combos on the same server are ignored.
			if (combo.getUserID() == userId)
				titles.add(combo.getTitle());
		}
		return titles;
	}

	@Test
	public void postsTabListsTheCharactersCombos() throws Exception {
		character("Zatanna");
		long me = logIn().getUserID();
		post(me, "other character", 0, "");
		// The post made under Zatanna must not appear in Raven's posts tab.
		character("Raven");
		post(me, "raven", 0, "");
		Fragment posts = open(0);
		assertTrue(posts instanceof UploadedComboListFragment);
		assertEquals(asList("raven"), titles((ListFragment) posts, me));
	}

	@Test
	public void refreshFetchesNewPosts() throws Exception {
		character("Lobo");
		long me = logIn().getUserID();
		post(me, "old", 0, "");
		ListFragment posts = (ListFragment) open(0);
		post(me, "new", 0, "");
		// The second post is not shown until the refresh menu item is clicked.
		assertEquals(asList("old"), titles(posts, me));
		shadowOf(posts.getActivity()).clickMenuItem(R.id.refresh);
		waitFor(() -> titles(posts, me).size() == 2);
	}

	@Test
	public void favoritesTabListsStarredCombos() throws Exception {
		character("Harley Quinn");
		long me = logIn().getUserID();
		post(me, "plain", 0, "");
		app().getFavorites().addCombo(post(me, "starred", 0, ""));
		ListFragment favorites = (ListFragment) open(1);
		assertTrue(favorites instanceof FavComboListFragment);
		waitFor(() -> titles(favorites, me).equals(asList("starred")));
	}

	@Test
	public void emptyListShowsItsMessage() throws Exception {
		character("Wonder Woman");
		Fragment favorites = open(1);
		TextView empty = (TextView) favorites.getView().findViewById(R.id.empty_list);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(favorites.getString(R.string.empty_favorites_list), empty.getText().toString());
	}

	@Test
	public void myPostsTabListsOnlyTheUsersPosts() throws Exception {
		character("Lex Luthor");
		post(server().addUser(newName(), "pw", "o@example.com"), "theirs", 0, "");
		long me = logIn().getUserID();
		post(me, "mine", 0, "");
		ListFragment mine = (ListFragment) open(2);
		assertTrue(mine instanceof MyPostsComboListFragment);
		waitFor(() -> mine.getListAdapter() != null);
		// Counts every row, not only this user's, so the tab must hold nothing but the single
		// post.
		assertEquals(1, mine.getListAdapter().getCount());
		assertEquals(asList("mine"), titles(mine, me));
	}

	@Test
	public void myPostsLoggedOutShowsTheLoginNotice() throws Exception {
		character("Lex Luthor");
		Fragment notice = open(2);
		assertTrue(notice instanceof LoginNotifyFragment);
		// The login button on the notice must start LoginActivity.
		notice.getView().findViewById(R.id.posts_loginButton).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(notice.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sortingAnItemTwiceFlipsTheOrder() throws Exception {
		character("Catwoman");
		long me = logIn().getUserID();
		post(me, "10", 10, "");
		post(me, "30", 30, "");
		post(me, "20", 20, "");
		// 20.5 checks that damage is compared as a number with a fraction, falling between 20 and
		// 30.
		post(me, "20.5", 20.5, "");
		ListFragment posts = (ListFragment) open(0);
		shadowOf(posts.getActivity()).clickMenuItem(R.id.sort);
		// Item 3 sorts by damage; the first pick gives descending order, picking it again gives
		// ascending.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // damage
		assertEquals(asList("30", "20.5", "20", "10"), titles(posts, me));
		shadowOf(posts.getActivity()).clickMenuItem(R.id.sort);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(asList("10", "20", "20.5", "30"), titles(posts, me));
	}

	@Test
	public void fetchPostsLabCachesUntilTheCharacterChanges() throws Exception {
		// Built but not set up; it serves only as the Context for FetchPostsLab.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).get();
		character("Scorpion");
		long me = logIn().getUserID();
		post(me, "first", 0, "");
		List<Combo> cached = FetchPostsLab.get(a, 1).getCombos(false);
		post(me, "second", 0, "");
		// Same list instance: with refresh false and the character unchanged, no new fetch
		// happens.
		assertSame(cached, FetchPostsLab.get(a, 1).getCombos(false));
		character("Martian Manhunter");
		FetchPostsLab.get(a, 1).getCombos(false);
		character("Scorpion");
		// After switching character and back, the list is fetched again and now includes "second".
		assertEquals(cached.size() + 1, FetchPostsLab.get(a, 1).getCombos(false).size());
	}

	@Test
	public void aRotatedListDrawsItsRowsInTheNewScreen() throws Exception {
		character("Cyborg");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> list(screen.get(), R.id.combo_list_fragment).getListAdapter() != null);
		// The restored list must bind its adapter to the new activity, not to the destroyed one.
		screen.recreate();
		ListFragment posts = list(screen.get(), R.id.combo_list_fragment);
		waitFor(() -> ((ArrayAdapter<?>) posts.getListAdapter()).getContext() == screen.get());
	}

	@Test
	public void leavingAListWhileItFetchesIsSafe() throws Exception {
		character("Cyborg");
		MainActivity main;
		// the server answers only once the posts list has been replaced
		synchronized (server()) {
			// Inside the lock on the server object the posts fetch cannot finish, so its fragment
			// is replaced first; the test passes if favorites still loads afterwards without
			// failing.
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.onTabSelected("favorites");
			// Applies the tab replacement while the lock is still held.
			main.getSupportFragmentManager().executePendingTransactions();
		}
		waitFor(() -> list(main, R.id.combo_list_fragment).getListAdapter() != null);
	}

	@Test
	public void unreachableServerShowsAnError() throws Exception {
		character("Solomon Grundy");
		logIn();
		// Points requests at port 1 on the local host, where the test expects the fetch to fail.
		System.setProperty("combo.server", "http://127.0.0.1:1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		// After the failed fetch, asking with refresh true yields null rather than a list.
		assertNull(FetchPostsLab.get(main, 1).getCombos(true));
	}
}
