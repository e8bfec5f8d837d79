/*
 * Stand-in for the TopOn ad SDK's banner view (obfuscated as com.anythink.a.b.c). No ad network
 * is reached: a load completes on the main looper and the view stays empty.
 */
package com.anythink.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class c extends FrameLayout {

    private String placementId;
    private b_2 listener;

    public c(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("TopOn", "banner loaded " + placementId);
                listener.kN();
            }
        });
    }
}
