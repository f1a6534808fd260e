/*
 * Robolectric tests for the track message, with a local HttpServer started before and stopped
 * after each test. The server records the request and counts down a latch. A valid URL must arrive
 * as a GET with its query; an empty one must log an error under "Ads" and send nothing.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;
import android.webkit.WebView;

import com.google.ads.internal.d;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tests the "track" gmsg handler {@link u}.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackHandlerTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh latch and request slot.
     */
    private final CountDownLatch received = new CountDownLatch(1);
    private final AtomicReference<String> request = new AtomicReference<String>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; opensUrl reads it back to build its URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void opensUrl() throws Exception {
        track("http://127.0.0.1:" + server.getAddress().getPort() + "/track?id=1");

        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertEquals("GET /track?id=1", request.get());
    }

    @Test
    public void emptyUrlIsRefused() throws Exception {
        track("");

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            logged |= item.type == Log.ERROR && item.msg.equals("Could not get URL from track gmsg.");
        }
        assertTrue(logged);
        // Waits half a second and expects no request to have reached the server.
        assertFalse(received.await(500, TimeUnit.MILLISECONDS));
    }

    private static void track(String url) {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u", url);
        // Each call builds its own d and WebView.
        new u().a(new d(app), params, new WebView(app));
    }
}
