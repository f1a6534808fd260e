package com.google.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.google.ads.internal.a;
import com.google.ads.internal.d;
import com.google.ads.util.b;

import java.util.HashMap;

/**
 * Handles gmsgs named "canOpenURLs" by reporting which of the given URLs
 * resolve to an installed activity.
 */
public final class q implements o {
    /**
     * One shared helper instance, fetched once when the class loads, is used for every response.
     */
    private static final a sResponder = a.SharedInstance.b();

    /**
     * Checks each URL (optionally followed by ";action") and passes the
     * results to the web view. Logs an error if the urls parameter is missing.
     */
    @Override
    public final void a(d adContext,
            HashMap<String, String> paramMap, WebView webView) {
        String urls = paramMap.get("urls");
        if (urls == null) {
            b.e("Could not get the urls param from canOpenURLs gmsg.");
        } else {
            // Process the gmsg parameters.
            String[] splitUrls = urls.split(",");
            HashMap<String, Boolean> responseData = new HashMap<String, Boolean>();
            PackageManager pm = webView.getContext().getPackageManager();
            for (String rawUrl : splitUrls) {
                // The limit of 2 keeps any later semicolons in the action, so "a;b;c" checks URL
                // "a" with action "b;c". Without a semicolon only the URL is present and
                // ACTION_VIEW is used.
                String[] splitUrl = rawUrl.split(";", 2);
                String uCheckUrl = splitUrl[0];
                String uAction = Intent.ACTION_VIEW;
                if (splitUrl.length >= 2) {
                    uAction = splitUrl[1];
                }

                // Check whether the intent resolves to an installed package.
                Uri uri = Uri.parse(uCheckUrl);
                Intent intent = new Intent(uAction, uri);
                // Results are keyed by the raw entry, suffix included, so repeated entries
                // collapse to one key.
                responseData.put(rawUrl, pm.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY) != null);
            }

            // Pass the results back to the web view.
            sResponder.a(webView, responseData);
        }
    }
}
