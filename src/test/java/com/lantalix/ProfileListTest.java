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

	private long zatanna, aquaman;

	@Before
	public void setUp() throws Exception {
		character("Shazam");
		UserInfo user = logIn();
		main();
		post(user, 20);
		zatanna = post(user, 30);
		aquaman = post(user, 1);
	}

	private static ListFragment profile(int type) throws Exception {
		Intent i = new Intent(app(), MyProfileActivity.class).putExtra("type", type);
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class, i).setup().get();
		ListFragment list = list(a, R.id.profile_list_fragment);
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	private static List<String> titles(ListFragment f) {
		ListView list = f.getListView();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.list_title_textView)).getText().toString());
		return titles;
	}

	@Test
	public void allPostsListsMyCombosOfEveryCharacter() throws Exception {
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
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(asList("Aquaman", "Shazam", "Zatanna"), titles(f));

		menu(f, R.id.sort);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(asList("Zatanna", "Shazam", "Aquaman"), titles(f));
	}
}
