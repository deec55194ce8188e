package com.galsaza.model;

/** A playable item: a track, a station or an album, as the speaker and the music services describe it. */
public class AlbumInfo {
}
