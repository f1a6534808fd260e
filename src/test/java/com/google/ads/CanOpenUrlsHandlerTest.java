/*
 * Robolectric tests for the canOpenURLs message. The first test registers an activity for a market
 * URL in the shadow package manager, passes that URL together with one nothing can open, and
 * parses the JavaScript string last loaded into the WebView. The second passes no "urls" key and
 * expects nothing loaded and an error logged under the tag "Ads".
 */
package com.google.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.google.ads.internal.d;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * Tests the "canOpenURLs" gmsg handler {@link q}.
 */
@RunWith(RobolectricTestRunner.class)
public class CanOpenUrlsHandlerTest {
    /**
     * The expected result is this prefix, then a JSON object mapping each URL to a boolean, then
     * ");".
     */
    private static final String PREFIX = "javascript:AFMA_ReceiveMessage('openableURLs', ";

    @Test
    public void reportsWhichUrlsResolve() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.StoreActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")), store);
        WebView webView = new WebView(app);
        HashMap<String, String> params = new HashMap<String, String>();
        // Both URLs are given as one comma-separated value.
        params.put("urls", "market://details?id=x,nothing://here");

        new q().a(new d(app), params, webView);

        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith(PREFIX) && js.endsWith(");"));
        // Cuts off the prefix and the two trailing characters ");", leaving only the JSON object.
        JSONObject result = new JSONObject(js.substring(PREFIX.length(), js.length() - 2));
        assertTrue(result.getBoolean("market://details?id=x"));
        assertFalse(result.getBoolean("nothing://here"));
    }

    @Test
    public void missingUrlsIsLoggedAndNothingSent() {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);

        new q().a(new d(app), new HashMap<String, String>(), webView);

        assertNull(shadowOf(webView).getLastLoadedUrl());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // Any one matching error line among all the logs for the tag is enough.
            logged |= item.type == Log.ERROR
                    && item.msg.equals("Could not get the urls param from canOpenURLs gmsg.");
        }
        assertTrue(logged);
    }
}
