package com.google.ads;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.google.ads.internal.d;
import com.google.ads.internal.g;
import com.google.ads.util.b;

import java.util.HashMap;
import java.util.Locale;

/**
 * Handles gmsgs named "click".
 */
public final class r implements o {

    /**
     * Reports the click and opens the given URL in a background thread.
     * Logs an error if the URL parameter is missing.
     */
    @Override
    public final void a(d adContext, HashMap<String, String> paramMap, WebView webView) {
        String urlString = paramMap.get("u");
        if (urlString == null) {
            b.e("Could not get URL from click gmsg.");
        } else {
            // Report clicks on admob.com hosts.
            g clickTracker = adContext.n();
            if (clickTracker != null) {
                Uri uri = Uri.parse(urlString);
                String host = uri.getHost();
                if (host != null && host.toLowerCase(Locale.US).endsWith(".admob.com")) {
                    String path = uri.getPath();

                    // Take the third and fourth path segments.
                    String slotId = null;
                    if (path != null) {
                        String[] pathComponents = path.split("/");
                        if (pathComponents.length >= 4) {
                            slotId = pathComponents[2] + "/" + pathComponents[3];
                        }
                    }
                    clickTracker.a(slotId);
                }
            }

            // Open URL in a background thread.
            n config = adContext.i();
            Context context = config.f.a();
            Uri uri = Uri.parse(urlString);
            try {
                al appender = config.s.a();
                if (appender != null && appender.a(uri)) {
                    uri = appender.a(uri, context);
                }
            } catch (am e) {
                b.e("Unable to append parameter to URL: " + urlString);
            }
            String url = uri.toString();
            new Thread(new ae(url, context)).start();
        }
    }
}
