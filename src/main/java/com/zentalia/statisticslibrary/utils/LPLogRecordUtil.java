/*
 * Sends library log text to the listener that setListener stored last, or to android.util.Log
 * under one tag when no listener is set.
 */
package com.zentalia.statisticslibrary.utils;

import android.util.Log;

import com.zentalia.statisticslibrary.model.LPPrintLogListener;

/** The library's log: to the app's listener when one is set, else to Log. */
public class LPLogRecordUtil {
    private static final String TAG = "Statistic";
    /**
     * Static and shared by every caller. Setting null restores Log output. The listener gets only
     * the text, so d and i look the same to it.
     */
    private static LPPrintLogListener listener;

    public static void setListener(LPPrintLogListener logListener) {
        listener = logListener;
    }

    public static void d(String msg) {
        if (listener != null) {
            listener.onPrintLog(msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (listener != null) {
            listener.onPrintLog(msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
