/*
 * Stand-in for what the TopOn ad SDK's full-screen ads share (the rewarded video and the
 * interstitial). No ad network is reached: a load completes on the main looper, and showing a
 * ready ad uses it up until it is loaded again. Showing an ad that is not ready does nothing.
 */
package com.anythink.core.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd<L> {

    /** The network id that this stand-in reports for the ads it fills. */
    public static final int NETWORK_FIRM_ID = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private volatile boolean ready;
    private volatile boolean loading;
    private L listener;

    protected FullScreenAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(L listener) {
        this.listener = listener;
    }

    public void nh() {
        if (ready || loading) {
            return;
        }
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                ready = true;
                if (j.debug) {
                    Log.d("TopOn", "loaded " + placementId);
                }
                onLoaded(listener);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        onShown(listener, new a_2(NETWORK_FIRM_ID));
    }

    protected abstract void onLoaded(L listener);

    protected abstract void onShown(L listener, a_2 info);
}
