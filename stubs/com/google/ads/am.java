// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads;

/**
 * Thrown when a parameter cannot be appended to a URL.
 */
public class am extends Exception {
    public am(String message) {
        super(message);
    }
}
