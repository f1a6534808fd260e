/*
 * Plain stand-in for the Facebook SDK 3 session, which is not served and whose sign-in is not
 * rebuilt. It holds only the members DrawerFragment calls. No token is ever cached here, so no
 * session is ever active.
 */
package com.facebook;

import android.content.Context;

public class Session {

	private static Session sActiveSession;

	private boolean mOpened;

	/** Opens the session whose token is cached; with no cached token it returns null. */
	public static Session openActiveSessionFromCache(Context context) {
		return sActiveSession;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public final boolean isOpened() {
		return mOpened;
	}

	public final void closeAndClearTokenInformation() {
		mOpened = false;
		sActiveSession = null;
	}
}
