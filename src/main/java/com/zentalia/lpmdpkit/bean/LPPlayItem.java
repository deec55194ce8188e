/*
 * Base entry with five string fields and plain accessors, all null until set. SpotifyPlayItem
 * extends it, and SpotifyRequestResult fills these fields from Web API objects.
 */
package com.zentalia.lpmdpkit.bean;

/** One track (or entry) of a list. */
public class LPPlayItem {
    private String trackId;
    private String trackName;
    private String trackImage;
    private String albumName;
    /**
     * When filled by SpotifyRequestResult this holds the artist names joined with ", ".
     */
    private String subTitle;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
