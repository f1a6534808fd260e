package com.google.ads;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.ads.internal.d;
import com.google.ads.util.b;

import java.util.HashMap;

/**
 * Handles gmsgs named "track".
 */
public final class u implements o {

    /**
     * Opens the given URL in a background thread. Logs an error if the URL
     * parameter is missing or empty.
     */
    @Override
    public final void a(d adContext, HashMap<String, String> paramMap, WebView webView) {
        String urlString = paramMap.get("u");
        // Treats both a missing and an empty "u" value as an error.
        if (TextUtils.isEmpty(urlString)) {
            b.e("Could not get URL from track gmsg.");
        } else {
            Context context = adContext.i().f.a();
            // The request runs on its own thread, so this handler returns without waiting for it.
            new Thread(new ae(urlString, context)).start();
        }
    }
}
