package com.lantalix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.ComboServer;

/**
 * Starts the server stand-in once per test run and points the app at it.
 */
final class TestSupport {

	static ComboServer sServer;

	static ComboServer server() throws Exception {
		if (sServer == null) {
			sServer = ComboServer.start(0);
		}
		System.setProperty("combo.server", "http://127.0.0.1:" + sServer.getPort());
		return sServer;
	}

	static InjusticeCNApp app() {
		return (InjusticeCNApp) RuntimeEnvironment.getApplication();
	}

	static Character character(String name) {
		for (Character c : CharacterLab.get().getCharacters()) {
			if (c.getName().equals(name)) {
				CharacterLab.setCurrentCharacter(c);
				return c;
			}
		}
		throw new AssertionError(name);
	}

	static String newName() {
		return "u" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Creates a user on the server and logs the app in as that user, as LoginFragment does. */
	static UserInfo logIn() throws Exception {
		String name = newName();
		long id = server().addUser(name, "pw", name + "@example.com");
		UserInfo user = new UserInfo(name, "pw", id, app());
		user.setLoggedIn();
		user.saveUserInfo();
		app().setUser(user);
		return user;
	}

	/** Runs the main looper while background tasks finish, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	static void click(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}


	/** Sends a request as the app does; returns the payload. */
	static String ask(String request, String... headers) throws Exception {
		server();
		NetworkRequest r = new NetworkRequest(request);
		for (int i = 0; i < headers.length; i += 2)
			r.addHeader(headers[i], headers[i + 1]);
		return r.send();
	}

	/** Puts a combo of the user's on the server and returns its id. */
	static long post(UserInfo user, int characterId) throws Exception {
		return Long.parseLong(ask("new_combo", "json", "{\"userId\":" + user.getUserID()
				+ ",\"characterId\":" + characterId + ",\"sequence\":[\"1\",\"+\",\"2\"],\"damage\":20}"));
	}

	/** The main screen (it sets the icon sizes), its first list loaded. */
	static MainActivity main() throws Exception {
		server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> list(main, R.id.combo_list_fragment).getListAdapter() != null);
		return main;
	}

	static ListFragment list(FragmentActivity a, int id) {
		return (ListFragment) a.getSupportFragmentManager().findFragmentById(id);
	}

	static NewComboFragment editor(ComboActivity a) {
		return (NewComboFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	static void menu(Fragment f, int item) {
		f.onOptionsItemSelected(new RoboMenuItem(item));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Lets background work finish when nothing shows that it has. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Posts a combo for the current character as the app does and returns its id. */
	static long post(long userId, String title, double damage, String video) {
		Combo combo = new Combo();
		combo.setUserID(userId);
		combo.setCharacterId(CharacterLab.getCurrentCharacter().getCharacterID());
		combo.setTitle(title);
		combo.setDamage(damage);
		combo.setVideoLink(video);
		combo.setSequence(new String[] { "1" });
		NetworkRequest request = new NetworkRequest("new_combo");
		request.addHeader("json", new Gson().toJson(combo));
		return Long.parseLong(request.send());
	}

	/** Opens MainActivity, waits for its posts list, then taps a tab and returns the tab's fragment. */
	static Fragment open(int tab) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListFragment posts = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.combo_list_fragment);
		waitFor(() -> posts.getListAdapter() != null);
		if (tab > 0) {
			((TabHost) main.findViewById(R.id.combo_tabhost)).setCurrentTab(tab);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main.getSupportFragmentManager().findFragmentById(R.id.combo_list_fragment);
	}
}
