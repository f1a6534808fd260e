// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads.util;

import android.util.Log;

/**
 * The ad SDK's log.
 */
public final class b {
    private static final String TAG = "Ads";

    private b() {
    }

    /** Logs a debug message. */
    public static void a(String message) {
        Log.d(TAG, message);
    }

    /** Logs an error. */
    public static void e(String message) {
        Log.e(TAG, message);
    }
}
