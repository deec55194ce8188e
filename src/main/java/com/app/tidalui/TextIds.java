/*
 * Gives the Tidal screens their R.string ids under constants of the same names, in one place.
 */
package com.app.tidalui;

import com.galsaza.HiFly.R;

/**
 * String ids of the Tidal screens.
 */
public final class TextIds {
    /**
     * These are resource ids, not text. Resolve them with a Context's getString before showing
     * them.
     */
    public static final int new_tidal_What_s_New = R.string.new_tidal_What_s_New;
    public static final int new_tidal_TIDAL_Rising = R.string.new_tidal_TIDAL_Rising;
    public static final int new_tidal_Playlists = R.string.new_tidal_Playlists;
    public static final int new_tidal_Genres = R.string.new_tidal_Genres;
    public static final int new_tidal_My_Music = R.string.new_tidal_My_Music;
    public static final int new_tidal_Account = R.string.new_tidal_Account;
    public static final int new_tidal_Albums = R.string.new_tidal_Albums;
    public static final int new_tidal_Tracks = R.string.new_tidal_Tracks;
    public static final int new_tidal_Artists = R.string.new_tidal_Artists;
    public static final int new_tidal_Please_wait = R.string.new_tidal_Please_wait;
    /**
     * There is one id for a successful add and one for a failed add, so a caller picks by result.
     */
    public static final int new_tidal_Added_successfully = R.string.new_tidal_Added_successfully;
    public static final int new_tidal_Added_failed = R.string.new_tidal_Added_failed;
}
