package com.zentalia.lpmstidal.bean;

/**
 * The service's search answer: one page per type asked for, the others stay null.
 */
public class TidalSearchResult {
    public TidalPlayList artists;
    public TidalPlayList albums;
    public TidalPlayList playlists;
    public TidalPlayList tracks;
}
