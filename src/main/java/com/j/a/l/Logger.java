package com.j.a.l;

/**
 * The BLE library's log calls, written through the app's logger.
 */
public class Logger {
    public static void d(String tag, String msg) {
        com.renlelor.log.Logger.logInfo(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.renlelor.log.Logger.logError(tag, msg);
    }
}
