package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/** A Napster (Rhapsody) track, with Napster's own artist and album ids. */
public class RhapsodyAlbumInfo extends AlbumInfo {
    public String ArtistId = "";
    public String AlbumId = "";
}
