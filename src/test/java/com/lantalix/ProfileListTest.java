/*
 * Tests of MyProfileActivity's lists and their effect on the main screen. Intent type 0 lists the
 * user's combos of every character, and type 1 lists the user's favorites. setUp logs in a fresh
 * user, opens the main screen and posts three combos under character ids 20, 30 and 1, whose rows
 * title them Shazam, Zatanna and Aquaman. profile builds the activity and waits for its adapter to
 * load. titles renders each row and reads its title text. The last two tests keep a profile list
 * open while acting on the main screen's list, and check that only that list changes.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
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
public class ProfileListTest {

	private UserInfo user;
	/**
	 * Ids returned by post, used to star individual combos as favorites.
	 */
	private long shazam, zatanna, aquaman;

	@Before
	public void setUp() throws Exception {
		character("Shazam");
		user = logIn();
		// main() is run before posting; per its own comment it sets the icon sizes, and it also
		// points the app at the server.
		main();
		shazam = post(user, 20);
		zatanna = post(user, 30);
		aquaman = post(user, 1);
	}

	private static ListFragment profile(int type) throws Exception {
		Intent i = new Intent(app(), MyProfileActivity.class).putExtra("type", type);
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class, i).setup().get();
		ListFragment list = list(a, R.id.profile_list_fragment);
		// The list loads in the background, and its adapter is set only once loading is done.
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	private static List<String> titles(ListFragment f) {
		ListView list = f.getListView();
		List<String> titles = new ArrayList<>();
		// Each row is built with getView and no recycled view, so titles can be read without
		// laying the list out.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.list_title_textView)).getText().toString());
		return titles;
	}

	@Test
	public void allPostsListsMyCombosOfEveryCharacter() throws Exception {
		// The expected order is the posting order: ids 20, 30, then 1.
		assertEquals(asList("Shazam", "Zatanna", "Aquaman"), titles(profile(0)));
	}

	@Test
	public void allFavoritesListsFavoritesOfEveryCharacter() throws Exception {
		app().getFavorites().addCombo(zatanna);
		app().getFavorites().addCombo(aquaman);
		assertEquals(asList("Zatanna", "Aquaman"), titles(profile(1)));
	}

	@Test
	public void sortingByCharacterOrdersByNameThenReverses() throws Exception {
		ListFragment f = profile(0);
		menu(f, R.id.sort);
		// Item 3 of the sort dialog sorts by character name, ascending; picking it again reverses
		// the order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(asList("Aquaman", "Shazam", "Zatanna"), titles(f));

		menu(f, R.id.sort);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(asList("Zatanna", "Shazam", "Aquaman"), titles(f));
	}

	@Test
	public void theMainListSortsOnlyItsOwnCombosWhileAProfileListIsOpen() throws Exception {
		// Together with the setUp combo for character 20, the main list now holds two of this
		// user's combos: one titled "" and one titled "light".
		post(user.getUserID(), "light", 10, "");
		ListFragment posts = list(main(), R.id.combo_list_fragment);
		menu(posts, R.id.refresh);
		waitFor(() -> ComboListTest.titles(posts, user.getUserID()).size() == 2);
		// The profile list is opened and left open while the main list is sorted, and its rows
		// must not get mixed into that sort.
		profile(0);
		// Two passes with the same sort item: ascending first, then reversed.
		for (List<String> order : asList(asList("", "light"), asList("light", ""))) {
			menu(posts, R.id.sort);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
			assertEquals(order, ComboListTest.titles(posts, user.getUserID()));
		}
	}

	@Test
	public void unstarringInTheFavoritesTabRemovesTheRowWhileAProfileListIsOpen() throws Exception {
		app().getFavorites().addCombo(shazam);
		MainActivity main = main();
		main.onTabSelected("favorites");
		// The tab switch replaces the list fragment, so the wait needs both the
		// FavComboListFragment type and a loaded adapter.
		waitFor(() -> list(main, R.id.combo_list_fragment) instanceof FavComboListFragment
				&& list(main, R.id.combo_list_fragment).getListAdapter() != null);
		ListView favorites = list(main, R.id.combo_list_fragment).getListView();
		profile(0);
		// Clicking the star of the only favorite unstars it, and the favorites adapter drops the
		// row even with a profile list open.
		favorites.getAdapter().getView(0, null, favorites).findViewById(R.id.star_button).performClick();
		assertEquals(0, favorites.getAdapter().getCount());
	}
}
