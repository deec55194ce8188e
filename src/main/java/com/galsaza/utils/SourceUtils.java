package com.galsaza.utils;

/** How the app labels the music sources. */
public class SourceUtils {
    /** Whether a TuneIn station shows "TuneIn" where a track shows its artist. */
    public static boolean tuneInArtistLabel = true;

    public static boolean useTuneInArtistLabel() {
        return tuneInArtistLabel;
    }
}
