package com.google.ads;

import android.webkit.WebView;

import com.google.ads.internal.d;
import com.google.ads.internal.e;
import com.google.ads.util.b;

import java.util.HashMap;

/**
 * Handles gmsgs named "open".
 */
public final class z implements o {

    private AdActivity.StaticMethodWrapper a;

    public z() {
        this(new AdActivity.StaticMethodWrapper());
    }

    private z(AdActivity.StaticMethodWrapper a) {
        this.a = a;
    }

    /**
     * Launches the ad activity for the "webapp" or "expand" action, or as an
     * intent for any other action. Logs if the action parameter is missing.
     */
    @Override
    public final void a(d adContext, HashMap<String, String> paramMap, WebView webView)
    {
        String action = paramMap.get("a");
        if (action == null) {
            // A missing action is only logged; no activity is launched.
            b.a("Could not get the action parameter for open GMSG.");
        } else if (action.equals("webapp")) {
            a.launchAdActivity(adContext, new e("webapp", paramMap));
        } else if (action.equals("expand")) {
            a.launchAdActivity(adContext, new e("expand", paramMap));
        } else {
            // Every other action value, including unrecognised ones, is launched as "intent".
            a.launchAdActivity(adContext, new e("intent", paramMap));
        }
    }
}
