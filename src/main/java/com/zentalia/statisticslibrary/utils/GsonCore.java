/*
 * Shares one Gson instance with default settings across the library. fromJson passes parse errors
 * up to the caller, while fromModelJson catches them and returns null. fromModelJson takes a
 * TypeToken so that generic types such as lists keep their element type.
 */
package com.zentalia.statisticslibrary.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonCore {
    private static final Gson GSON = new Gson();

    /**
     * Throws on malformed JSON, and an empty string gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Null when the text is not JSON of that type. */
    public static <T> T fromModelJson(String json, TypeToken<T> type) {
        try {
            return GSON.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
