package com.musicapp.preset.util;

import android.content.Context;
import android.widget.Toast;

/** Console output for the preset and service code, and short messages to the user. */
public class ConsoleLog {

    public static void log(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        DebugLog.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
