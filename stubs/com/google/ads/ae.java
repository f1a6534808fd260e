// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads;

import android.content.Context;

import com.google.ads.util.b;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a URL with a plain HTTP GET and discards the response.
 */
public class ae implements Runnable {
    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;
    /** The Context of the ad; kept for the caller's sake, the request does not need it. */
    private final Context context;

    public ae(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    while (in.read(buffer) != -1) {
                        // The response is not used.
                    }
                } finally {
                    in.close();
                }
            }
            if (code >= 400) {
                b.e("Received HTTP " + code + " when opening URL: " + url);
            } else {
                b.a("Opened URL: " + url);
            }
        } catch (IOException | ClassCastException | IllegalArgumentException e) {
            b.e("Unable to open URL: " + url + " (" + e + ")");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
