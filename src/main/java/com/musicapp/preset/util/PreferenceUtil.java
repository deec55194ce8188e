/*
 * Wraps SharedPreferences reads and writes. Every write goes through edit().apply(), which updates
 * memory at once and writes to disk in the background.
 */
package com.musicapp.preset.util;

import android.content.SharedPreferences;

/** Values in SharedPreferences; objects are kept as JSON. An int or long never stored reads -1. */
public class PreferenceUtil {

    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static int getInt(SharedPreferences preferences, String key) {
        // A stored -1 cannot be told apart from a missing key.
        return preferences.getInt(key, -1);
    }

    public static void putLong(SharedPreferences preferences, String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static long getLong(SharedPreferences preferences, String key) {
        return preferences.getLong(key, -1);
    }

    /**
     * Stores the object as JSON through the shared Gson. Read it back with getString and then
     * GsonUtil.fromJson.
     */
    public static void putObject(SharedPreferences preferences, String key, Object value) {
        preferences.edit().putString(key, GsonUtil.toJson(value)).apply();
    }

    public static String getString(SharedPreferences preferences, String key) {
        // A missing key reads as "". GsonUtil.fromJson turns that into null, so an object never
        // stored comes back null.
        return preferences.getString(key, "");
    }

    public static void remove(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).apply();
    }
}
