// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads.internal;

import android.content.Context;

import com.google.ads.n;

/**
 * The context of one ad: its configuration and its click tracker.
 */
public class d {
    private final n a;
    private final g b;

    public d(Context context) {
        this.a = new n(context);
        this.b = new g();
    }

    /** The ad's configuration. */
    public n i() {
        return a;
    }

    /** The ad's click tracker. */
    public g n() {
        return b;
    }
}
