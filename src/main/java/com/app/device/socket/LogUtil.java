/*
 * Routes each log line to the writer set through setWriter, or to Android's Log.i when no writer
 * is set.
 */
package com.app.device.socket;

import android.util.Log;

public class LogUtil {

    public static LogWriter writer;

    public static void setWriter(LogWriter writer) {
        LogUtil.writer = writer;
    }

    public static void log(String TAG, String msg) {
        if (null != writer) {
            writer.write(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

}
