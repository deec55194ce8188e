/*
 * Holds a tag prefix made of "Android_" plus AppInfo.getInfo(), and a delimiter.
 */
package com.musicapp.preset;

import com.musicapp.preset.util.AppInfo;

public final class PresetConstants {
    public static final String tagPrefix="Android_"+ AppInfo.getInfo();
    public static String delimiter = "_#~";

}
