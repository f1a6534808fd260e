/*
 * Robolectric test for the open message: for each value of "a", the started activity must be
 * AdActivity, with an opener bundle holding the expected action and the same params map.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.ads.internal.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Tests the "open" gmsg handler {@link z}.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenHandlerTest {

    @Test
    public void launchesAdActivityWithAction() {
        Application app = RuntimeEnvironment.getApplication();
        d adContext = new d(app);
        WebView webView = new WebView(app);
        z handler = new z();
        // Each gmsg "a" value and the action the AdActivity should get.
        String[][] cases = {{"webapp", "webapp"}, {"expand", "expand"}, {"market", "intent"}};
        for (String[] c : cases) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("a", c[0]);

            handler.a(adContext, params, webView);

            // getNextStartedActivity takes the launch off the shadow queue, so each loop pass
            // reads its own launch.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName(app, AdActivity.class), started.getComponent());
            Bundle opener = started.getBundleExtra(AdActivity.OPENER_EXTRA);
            assertEquals(c[1], opener.getString(AdActivity.ACTION_KEY));
            // getSerializable with a class argument is the typed form added in API 33.
            assertEquals(params, opener.getSerializable(AdActivity.PARAMS_KEY, HashMap.class));
        }
    }
}
