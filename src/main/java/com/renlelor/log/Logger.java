/*
 * Routes SDK log lines either to a writer set through setWriter or, when none is set, to Android's
 * Log at info or error level. A set writer receives both levels alike, without the level.
 */
package com.renlelor.log;

import android.util.Log;

public class Logger {
    public static void setWriter(LogWriter val) {
        writer = val;
    }

    private static LogWriter writer;

    public static void logInfo(String tag, String message) {
        if (writer != null) {
            writer.log(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (writer != null) {
            writer.log(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public interface LogWriter {
        void log(String tag, String message);
    }
}
