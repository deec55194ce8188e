/*
 * Thin wrapper over android.util.Log with debug, info and error levels. Each level has a long name
 * that forwards to the short one.
 */
package com.musicapp.preset.util;

import android.util.Log;

/** Logcat lines under a tag, by level. */
public class DebugLog {

    public static void d(String tag, String msg) {
        // String.valueOf writes a null message as "null" instead of passing null on to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
