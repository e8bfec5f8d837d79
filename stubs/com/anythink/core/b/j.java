/*
 * Stand-in for the TopOn ad SDK's entry point (obfuscated as com.anythink.core.b.j). No ad network
 * is reached: it only records the debug flag and logs the init.
 */
package com.anythink.core.b;

import android.content.Context;
import android.util.Log;

public class j {

    static boolean debug;

    public static void ab(boolean debug) {
        j.debug = debug;
    }

    public static void init(Context context, String appId, String appKey) {
        if (debug) {
            Log.d("TopOn", "init " + appId + " in " + context.getPackageName());
        }
    }
}
