/*
 * Stand-in for the TopOn ad SDK's interstitial (obfuscated as com.anythink.b.b.a_2): showing a
 * ready ad closes it.
 */
package com.anythink.b.b;

import android.content.Context;

import com.anythink.core.b.FullScreenAd;

public class a_2 extends FullScreenAd<c> {

    public a_2(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected void onLoaded(c listener) {
        listener.nj();
    }

    @Override
    protected void onShown(c listener, com.anythink.core.b.a_2 info) {
        listener.g(info);
    }
}
