/*
 * Static helpers for the statistics code. String settings live in one private SharedPreferences
 * file, reached through ReadConfigStringData and WriteConfigData, which the typed getters and
 * setters wrap. The saved remote config is kept there as JSON through GsonCore. The file helpers
 * copy a tree into a staging folder and zip a folder, reading each file fully into memory.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.zentalia.statisticslibrary.bean.DeviceBackData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ToolUtils {
    /**
     * The preferences file name; every key below shares it.
     */
    private static final String PREFS = "statistic_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A new formatter is made on each call, so threads never share one. Locale.US keeps the digits
     * ASCII, and the pattern gives a 24-hour "yyyy-MM-dd HH:mm:ss" stamp.
     */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String ReadConfigStringData(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * apply writes to disk in the background, but a read in the same process sees the new value at
     * once.
     */
    public static void WriteConfigData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setBLEVersion(Context context, String version) {
        WriteConfigData(context, "BLE_VERSION", version);
    }

    /**
     * Returns an empty string until setBLEVersion has run; the direct version and the chosen
     * device work the same way.
     */
    public static String getBLEVersion(Context context) {
        return ReadConfigStringData(context, "BLE_VERSION", "");
    }

    public static void setDirectVersion(Context context, String version) {
        WriteConfigData(context, "DIRECT_VERSION", version);
    }

    public static String getDirectVersion(Context context) {
        return ReadConfigStringData(context, "DIRECT_VERSION", "");
    }

    public static void setNowOptionDevice(Context context, String uid) {
        WriteConfigData(context, "NOW_OPTION_DEVICE", uid);
    }

    public static String getNowOptionDevice(Context context) {
        return ReadConfigStringData(context, "NOW_OPTION_DEVICE", "");
    }

    /** The remote config saved by the last registration, or null. */
    public static DeviceBackData.ApiBean.DataBean ReadAwsMsg(Context context) {
        return GsonCore.fromModelJson(ReadConfigStringData(context, "AWS_MSG", ""),
                new TypeToken<DeviceBackData.ApiBean.DataBean>() {
                });
    }

    /**
     * Stores the config under the key that ReadAwsMsg reads, so the two round-trip the config
     * through JSON.
     */
    public static void saveAwsMsg(Context context, DeviceBackData.ApiBean.DataBean data) {
        WriteConfigData(context, "AWS_MSG", GsonCore.toJson(data));
    }

    /** True when there is no config, or its time is up. */
    public static boolean isExpire(DeviceBackData.ApiBean.DataBean data) {
        // expireTime must be in epoch milliseconds to compare with the wall clock; reaching it
        // exactly already counts as expired.
        return data == null || System.currentTimeMillis() >= data.getExpireTime();
    }

    /**
     * Each character is one independent random digit, 0 to 9 or a to f. A length of 8 therefore
     * yields 8 characters carrying 32 random bits, and zero or a negative length gives an empty
     * result.
     */
    public static String randomHexString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(Integer.toHexString(random.nextInt(16)));
        }
        return hex.toString();
    }

    /** Copies a file into dstDir, or a directory's contents, with their tree, into dstDir. */
    public static void copy(String src, String dstDir) throws IOException {
        File from = new File(src);
        File to = new File(dstDir);
        to.mkdirs();
        File[] children = from.listFiles();
        if (children == null) {
            Files.copy(from.toPath(), new File(to, from.getName()).toPath());
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                copy(child.getPath(), new File(to, child.getName()).getPath());
            } else {
                Files.copy(child.toPath(), new File(to, child.getName()).toPath());
            }
        }
    }

    /** Zips every file under dir, named by its path inside dir. */
    public static void makeZIP(String dir, String zipPath) throws IOException {
        // Entry names are relative to dir: with dir /a/logs, the file /a/logs/x/y.txt becomes
        // entry x/y.txt. Empty folders add no entry.
        File zipFile = new File(zipPath);
        zipFile.getParentFile().mkdirs();
        File root = new File(dir);
        // try-with-resources writes the end of the zip and closes it even when a file read fails.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zip, root, root);
        }
    }

    private static void addToZip(ZipOutputStream zip, File root, File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addToZip(zip, root, child);
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(root.toPath().relativize(file.toPath()).toString()));
        zip.write(Files.readAllBytes(file.toPath()));
        zip.closeEntry();
    }
}
