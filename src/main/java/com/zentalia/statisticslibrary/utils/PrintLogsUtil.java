/*
 * Appends timestamped lines to the file whose path init stored; until init has run, d writes
 * nothing.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends lines to one log file, which a feedback upload then sends. */
public class PrintLogsUtil {
    private static String logPath;

    public static void init(Context context, String path) {
        logPath = path;
    }

    /**
     * Each call creates any missing parent folders and opens the file in append mode to write one
     * "time tag: msg" line. An IOException is printed and that line is lost.
     */
    public static void d(String tag, String msg) {
        if (logPath == null) return;
        File file = new File(logPath);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(ToolUtils.getNowTime() + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
