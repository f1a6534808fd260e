/*
 * Checks two pieces of plumbing. First, UserInfo keeps every field through saveUserInfo and
 * loadUserInfo, and a damaged file leaves loaded values untouched. Second, NetworkRequest sets its
 * error flag for an unknown request name and for an unreachable port, but not for a valid request.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.junit.Assert.*;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void userInfoIsSavedAndLoadedBack() throws Exception {
		UserInfo user = new UserInfo("ann", "pw", 42L, app());
		user.setLoggedIn();
		user.setNumCombos(3);
		user.setProfilePicURL("http://127.0.0.1/p.jpg");
		user.getLikedCombos().add(7L);
		user.getCommentedCombos().add(8L);
		user.saveUserInfo();

		// A UserInfo built from the context alone gets all of its values from the saved file.
		UserInfo loaded = new UserInfo(app());
		loaded.loadUserInfo();
		assertEquals("ann", loaded.getUsername());
		assertEquals(42L, (long) loaded.getUserID());
		assertTrue(loaded.isLoggedIn());
		assertEquals(3, loaded.getNumCombos());
		assertEquals("http://127.0.0.1/p.jpg", loaded.getProfilePicURL());
		assertEquals(Arrays.asList(7L), loaded.getLikedCombos());
		assertEquals(Arrays.asList(8L), loaded.getCommentedCombos());

		// a damaged file leaves the loaded values as they were
		FileOutputStream out = app().openFileOutput("user_info.json", 0);
		out.write("{not json".getBytes());
		out.close();
		loaded.loadUserInfo();
		assertEquals("ann", loaded.getUsername());
	}

	@Test
	public void networkRequestFlagsErrors() throws Exception {
		server();
		String name = newName();
		server().addUser(name, "pw", "e@x.y");
		NetworkRequest ok = new NetworkRequest("forgot_password");
		ok.addHeader("username", name);
		ok.send();
		assertFalse(ok.isErrorOccured());

		NetworkRequest refused = new NetworkRequest("no_such_request");
		refused.send();
		assertTrue(refused.isErrorOccured());

		// Binding port 0 takes a free port from the system; once it is closed nothing listens
		// there, so the request cannot connect.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("combo.server", "http://127.0.0.1:" + port);
		NetworkRequest unreachable = new NetworkRequest("get_combos");
		unreachable.send();
		assertTrue(unreachable.isErrorOccured());
		// Restores the server property so later tests in the run reach the server again.
		server();
	}
}
