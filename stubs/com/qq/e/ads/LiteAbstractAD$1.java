/*
 * Stand-in for the GDT ad SDK's init task of an ad (com.qq.e.ads). It holds the ad, its context,
 * listener and config, and the plug-in's factory (null when the plug-in did not load); run() hands
 * them to LiteAbstractAD$1$1 and runs it.
 */
package com.qq.e.ads;

import android.content.Context;

import com.qq.e.comm.pi.POFactory;

public class LiteAbstractAD$1 implements Runnable {

    final LiteAbstractAD ad;
    final Context context;
    final Object listener;
    final Object config;
    private final POFactory factory;

    public LiteAbstractAD$1(LiteAbstractAD ad, Context context, Object listener, Object config, POFactory factory) {
        this.ad = ad;
        this.context = context;
        this.listener = listener;
        this.config = config;
        this.factory = factory;
    }

    @Override
    public void run() {
        new LiteAbstractAD$1$1(this, factory).run();
    }
}
