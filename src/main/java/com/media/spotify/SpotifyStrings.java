/*
 * Republishes thirteen string ids from the module's R class as public constants. Menu tables can
 * then name every label through one class instead of reaching into R directly.
 */
package com.media.spotify;

/**
 * The module's string ids, as the menu tables read them.
 */
public final class SpotifyStrings {
    /**
     * Each constant mirrors the R.string resource of the same name. Renaming or removing that
     * resource breaks compilation here, so this list must change along with it.
     */
    public static final int spotify_Recently_played = R.string.spotify_Recently_played;
    public static final int spotify_Playlist_for_you = R.string.spotify_Playlist_for_you;
    public static final int spotify_Album_for_you = R.string.spotify_Album_for_you;
    public static final int spotify_Browse_all = R.string.spotify_Browse_all;
    public static final int spotify_Your_library = R.string.spotify_Your_library;
    public static final int spotify_Account = R.string.spotify_Account;
    public static final int spotify_Your_library_Music = R.string.spotify_Your_library_Music;
    public static final int spotify_Playlists = R.string.spotify_Playlists;
    public static final int spotify_Artists = R.string.spotify_Artists;
    public static final int spotify_Albums = R.string.spotify_Albums;
    public static final int spotify_Your_library_Podcasts = R.string.spotify_Your_library_Podcasts;
    public static final int spotify_Episodes = R.string.spotify_Episodes;
    public static final int spotify_Shows = R.string.spotify_Shows;
}
