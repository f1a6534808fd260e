/*
 * Robolectric test for the click message, using a local HttpServer to see the opened URL. The
 * first click URL should add its path after "/click/" to the list read through adContext.n().b().
 * A click to the local server should reach it as a GET and add nothing to that list.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import com.google.ads.internal.d;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tests the "click" gmsg handler {@link r}.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickHandlerTest {

    @Test
    public void reportsAdmobSlotAndOpensUrl() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        AtomicReference<String> request = new AtomicReference<String>();
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the method and path, answers 204 with no body, then releases the latch the test
        // waits on.
        server.createContext("/", exchange -> {
            request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            d adContext = new d(app);
            WebView webView = new WebView(app);
            r handler = new r();

            // An admob.com click reports its slot (its open fails quietly: no network here).
            handler.a(adContext, params("http://ads.admob.com/click/slot-a/slot-b"), webView);
            // For ".../click/slot-a/slot-b" the one expected entry is "slot-a/slot-b".
            assertEquals(Collections.singletonList("slot-a/slot-b"), adContext.n().b());

            // Any click URL is opened with a GET; non-admob hosts report no slot.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/click/x";
            handler.a(adContext, params(url), webView);
            // The request reaches the server on its own thread, so the test waits up to five
            // seconds for it.
            assertTrue(received.await(5, TimeUnit.SECONDS));
            assertEquals("GET /click/x", request.get());
            // Still one entry: the local URL added nothing.
            assertEquals(1, adContext.n().b().size());
        } finally {
            server.stop(0);
        }
    }

    private static HashMap<String, String> params(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u", url);
        return params;
    }
}
