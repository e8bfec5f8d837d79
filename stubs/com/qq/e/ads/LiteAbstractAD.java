/*
 * Stand-in for the GDT ad SDK's ad base class (com.qq.e.ads). No ad is fetched: createCore makes a
 * core that holds its arguments, and onCoreReady and reportError log. It holds no anonymous class,
 * so that javac's names do not clash with LiteAbstractAD$1.
 */
package com.qq.e.ads;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.pi.POFactory;

public class LiteAbstractAD {

    private static final String TAG = "LiteAbstractAD";

    public static class Core {
        public final Context context;
        public final POFactory factory;
        public final Object listener;
        public final Object config;

        Core(Context context, POFactory factory, Object listener, Object config) {
            this.context = context;
            this.factory = factory;
            this.listener = listener;
            this.config = config;
        }
    }

    protected Core core;

    protected Core createCore(Context context, POFactory factory, Object listener, Object config) {
        if (context == null) {
            throw new IllegalArgumentException("no context");
        }
        return new Core(context, factory, listener, config);
    }

    protected void onCoreReady(Core core) {
        Log.i(TAG, "core ready: " + core);
    }

    protected void reportError(int code) {
        Log.e(TAG, "error " + code);
    }
}
