package com.galsaza.model;

/** A playable item: a track, a station or an album, as the speaker and the music services describe it. */
public class AlbumInfo {
    public String sourceType = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String albumArtURI = "";
    public String playUri = "";
    public long song_id;
    public long album_id;
    public long Singer_ID;
    public long duration;
    public int quality;
    public String subid = "";
    public String ArtistId = "";
    public String AlbumId = "";
    public boolean isVideo;

    public String getSourceType() {
        return sourceType;
    }
}
