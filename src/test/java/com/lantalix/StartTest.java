/*
 * Tests of the launch path. In each of the three StartActivity cases, it ends by opening
 * MainActivity, and when a user is logged in it first syncs that user with the server.
 * MainActivity with no current character instead opens CharacterActivity, whose grid stores the
 * picked character and returns to MainActivity. setUp starts the server and selects Batman.
 * startedFrom waits for the activity to finish and names the class it started.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		server();
		character("Batman");
	}

	private String startedFrom(StartActivity activity) throws Exception {
		waitFor(() -> activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutStartOpensMain() throws Exception {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), startedFrom(activity));
	}

	@Test
	public void loggedInStartSyncsTheUser() throws Exception {
		UserInfo user = logIn();
		String name = user.getUsername();
		// a stale local copy is replaced by the server's user
		app().setUser(new UserInfo("stale", "pw", user.getUserID(), app()));
		app().getUserInfo().setLoggedIn();

		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), startedFrom(activity));
		assertEquals(name, app().getUserInfo().getUsername());
		assertTrue(app().getUserInfo().isLoggedIn());
	}

	@Test
	public void failedSyncShowsErrorAndStillOpensMain() throws Exception {
		// The server does not know id 987654321, so the sync fails, an error toast shows, and
		// MainActivity still opens.
		app().setUser(new UserInfo("ghost", "pw", 987654321L, app()));
		app().getUserInfo().setLoggedIn();

		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), startedFrom(activity));
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainWithoutCharacterAsksForOne() {
		// With no current character, MainActivity finishes during setup and starts
		// CharacterActivity instead.
		CharacterLab.setCurrentCharacter(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(CharacterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickingACharacterStoresItAndOpensMain() {
		CharacterActivity activity = Robolectric.buildActivity(CharacterActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The grid shows 30 characters, and position 3 is Batgirl.
		assertEquals(30, grid.getAdapter().getCount());

		// click idles the main looper, so the handler's character choice and activity start have
		// run before the checks.
		click(grid, 3);
		assertEquals("Batgirl", CharacterLab.getCurrentCharacter().getName());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
