package org.teleal.cling.c.a.a.z;

/** Tests on the track source a speaker reports. */
public class b_2 {
    /** True when the source is iHeartRadio. */
    public static boolean c(String source) {
        return source != null && source.toLowerCase().contains("iheartradio");
    }
}
