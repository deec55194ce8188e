package org.teleal.cling.c.a.a.z;

/** Tests on the track-source name that a speaker reports. */
public class b_2 {
    /** Whether the source is TuneIn. */
    public static boolean k(String source) {
        return source != null && source.toLowerCase().contains("tunein");
    }

    /** Whether the source is iHeartRadio. */
    public static boolean c(String source) {
        return source != null && source.toLowerCase().contains("iheartradio");
    }
}
