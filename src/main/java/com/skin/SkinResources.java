package com.skin;

import com.galsaza.app.WAApplication;

/** The app's texts looked up by their key, and colour helpers of the skin. */
public class SkinResources {
    /** The string resource named key, or the key itself when there is none. */
    public static String getString(String key) {
        int id = WAApplication.resources.getIdentifier(key, "string", WAApplication.instance.getPackageName());
        return id == 0 ? key : WAApplication.resources.getString(id);
    }

    /** The colour with its alpha set to the given fraction (0 to 1). */
    public static int withAlpha(float alpha, int color) {
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }
}
