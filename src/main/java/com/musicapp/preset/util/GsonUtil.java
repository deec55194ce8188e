/*
 * Serialises objects through one shared Gson instance. It reads JSON into either a plain class or
 * a TypeToken.
 */
package com.musicapp.preset.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** JSON through one shared Gson; text that does not parse gives null. */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null or empty text also yields null, because Gson returns null for it rather than throwing.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Use this form for generic targets, since a Class object cannot carry the element type of a
     * List<T>.
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
