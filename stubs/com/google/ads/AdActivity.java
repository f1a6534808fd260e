// Plain stand-in for the ad SDK (which is not rebuilt), with only the members the gmsg handlers call.
package com.google.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.ads.internal.d;
import com.google.ads.internal.e;
import com.google.ads.util.b;

/**
 * The activity that shows an opened ad. This stand-in only logs the action and finishes.
 */
public class AdActivity extends Activity {
    /** The intent extra holding the opener bundle. */
    public static final String OPENER_EXTRA = "com.google.ads.AdOpener";
    /** The action in the opener bundle. */
    public static final String ACTION_KEY = "action";
    /** The gmsg parameters (a HashMap) in the opener bundle. */
    public static final String PARAMS_KEY = "params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle opener = getIntent().getBundleExtra(OPENER_EXTRA);
        b.a("AdActivity opened for action: "
                + (opener == null ? null : opener.getString(ACTION_KEY)));
        finish();
    }

    /**
     * Starts the AdActivity; an instance can be replaced in tests.
     */
    public static class StaticMethodWrapper {
        public void launchAdActivity(d adContext, e adOpener) {
            Context context = adContext.i().f.a();
            if (context == null) {
                b.e("No context to launch the AdActivity from.");
                return;
            }
            Bundle opener = new Bundle();
            opener.putString(ACTION_KEY, adOpener.a());
            opener.putSerializable(PARAMS_KEY, adOpener.b());
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra(OPENER_EXTRA, opener);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                b.e("Could not launch the AdActivity: " + e.getMessage());
            }
        }
    }
}
