/*
 * Stand-in for the GDT ad SDK's logger (com.qq.e.comm.util), over android.util.Log.
 */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    public static void e(String message, Throwable throwable) {
        Log.e("GDTLogger", message, throwable);
    }
}
