// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads.internal;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends gmsg responses to the ad's web view.
 */
public class a {

    /** Gives the shared instance. */
    public static final class SharedInstance {
        private static final a INSTANCE = new a();

        private SharedInstance() {
        }

        public static a b() {
            return INSTANCE;
        }
    }

    /**
     * Hands the canOpenURLs results to the web view as a JavaScript call.
     */
    public void a(WebView webView, HashMap<String, Boolean> openableUrls) {
        String json = new JSONObject(openableUrls).toString();
        webView.loadUrl("javascript:AFMA_ReceiveMessage('openableURLs', " + json + ");");
    }
}
