// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads;

import android.content.Context;

/**
 * The ad's configuration: the Context it runs in and the URL parameter appender.
 */
public final class n {

    /**
     * Holds one value, read with {@code a()} and replaced with {@code a(value)}.
     */
    public static final class Holder<T> {
        private volatile T a;

        public Holder(T value) {
            this.a = value;
        }

        public T a() {
            return a;
        }

        public void a(T value) {
            this.a = value;
        }
    }

    /** The Context of the ad. */
    public final Holder<Context> f;

    /** Appends parameters to URLs opened on clicks. */
    public final Holder<al> s;

    public n(Context context) {
        this.f = new Holder<Context>(context);
        this.s = new Holder<al>(new al());
    }
}
