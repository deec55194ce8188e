package com.renlelor.log;

import android.util.Log;

/**
 * Without a writer, messages go to android.util.Log at info or error level.
 */
public class Logger {
    /**
     * A writer gets both levels through one call; null restores Log.
     */
    public static void setWriter(LogWriter val) {
        writer = val;
    }

    private static LogWriter writer;

    public static void logInfo(String tag, String format) {
        if (writer != null) {
            writer.log(tag, format);
        } else {
            Log.i(tag, format);
        }
    }

    public static void logError(String tag, String format) {
        if (writer != null) {
            writer.log(tag, format);
        } else {
            Log.e(tag, format);
        }
    }

    public interface LogWriter {
        void log(String tag, String format);
    }
}
