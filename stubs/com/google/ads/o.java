// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads;

import android.webkit.WebView;

import com.google.ads.internal.d;

import java.util.HashMap;

/**
 * A handler for one kind of gmsg sent by the ad's web view.
 */
public interface o {
    void a(d adContext, HashMap<String, String> paramMap, WebView webView);
}
