package com.zentalia.lpmsspotify.bean;

import java.util.List;

/**
 * The body that adds tracks, by URI, to the end of a playlist.
 */
public class AddToPlaylistTracksBean {
    private List<String> uris;

    public AddToPlaylistTracksBean(List<String> uris) {
        this.uris = uris;
    }
}
