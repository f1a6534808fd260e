package com.lantalix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.RuntimeEnvironment;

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
}
