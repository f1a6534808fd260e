// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads.internal;

import java.util.HashMap;

/**
 * What the AdActivity should do: an action and the gmsg parameters.
 */
public class e {
    private final String a;
    private final HashMap<String, String> b;

    public e(String action, HashMap<String, String> params) {
        this.a = action;
        this.b = params;
    }

    /** The action: "webapp", "expand" or "intent". */
    public String a() {
        return a;
    }

    /** The gmsg parameters. */
    public HashMap<String, String> b() {
        return b;
    }
}
