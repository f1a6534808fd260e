// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the slot ids of clicked ads.
 */
public class g {
    private final List<String> a = new ArrayList<String>();

    /** Records a click on the given slot (null if unknown). */
    public synchronized void a(String slotId) {
        a.add(slotId);
    }

    /** The slot ids recorded so far, oldest first. */
    public synchronized List<String> b() {
        return new ArrayList<String>(a);
    }
}
