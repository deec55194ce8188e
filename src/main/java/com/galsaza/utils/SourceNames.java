package com.galsaza.utils;

/** Tests on the track-source name that a speaker reports. */
public class SourceNames {
    /** Whether the source is TuneIn. */
    public static boolean isTuneIn(String source) {
        return source != null && source.toLowerCase().contains("tunein");
    }

    /** Whether the source is iHeartRadio. */
    public static boolean isIHeartRadio(String source) {
        return source != null && source.toLowerCase().contains("iheartradio");
    }
}
