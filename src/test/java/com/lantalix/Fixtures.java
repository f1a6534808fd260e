package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

final class Fixtures {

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
}
