package com.musicapp.preset.util;

import android.os.Build;

/** Names this phone in the source tags of its own content. */
public class AppInfo {

    public static String getInfo() {
        return Build.MODEL;
    }
}
