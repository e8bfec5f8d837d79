/*
 * Stand-in for the TopOn ad SDK's rewarded video (obfuscated as com.anythink.c.b.a_2): showing a
 * ready ad earns the reward, then closes it.
 */
package com.anythink.c.b;

import android.content.Context;

import com.anythink.core.b.FullScreenAd;

public class a_2 extends FullScreenAd<c> {

    public a_2(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected void onLoaded(c listener) {
        listener.nu();
    }

    @Override
    protected void onShown(c listener, com.anythink.core.b.a_2 info) {
        listener.n(info);
        listener.l(info);
    }
}
