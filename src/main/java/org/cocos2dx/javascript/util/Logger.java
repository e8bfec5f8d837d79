/*
 * Thin static wrappers around android.util.Log, giving callers one place through which debug,
 * warning and error messages, with an optional throwable, are written.
 */
package org.cocos2dx.javascript.util;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
