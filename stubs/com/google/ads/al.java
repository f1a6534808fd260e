// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Appends the "ms" parameter (the app's package name) to URLs of Google ad hosts.
 */
public class al {
    private static final String[] HOSTS = {"googleadservices.com", "doubleclick.net"};

    /**
     * Returns whether the URL goes to a Google ad host.
     */
    public boolean a(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        String host = uri.getHost().toLowerCase(Locale.US);
        for (String adHost : HOSTS) {
            if (host.equals(adHost) || host.endsWith("." + adHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the URL with "ms=<package name>" appended.
     */
    public Uri a(Uri uri, Context context) throws am {
        if (uri == null || uri.isOpaque()) {
            throw new am("Cannot append a parameter to " + uri);
        }
        if (context == null) {
            throw new am("No context to take the parameter from.");
        }
        if (uri.getQueryParameter("ms") != null) {
            throw new am("The URL already has the ms parameter: " + uri);
        }
        return uri.buildUpon().appendQueryParameter("ms", context.getPackageName()).build();
    }
}
