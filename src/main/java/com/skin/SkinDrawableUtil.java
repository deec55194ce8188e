package com.skin;

import com.galsaza.app.WAApplication;

public class SkinDrawableUtil {

    /** The app's string resource of that name, "" when there is none. */
    public static String getString(String resName) {
        int id = WAApplication.me.getResources().getIdentifier(resName, "string", WAApplication.me.getPackageName());
        return id == 0 ? "" : WAApplication.me.getString(id);
    }
}
