/*
 * Plain data holder for one playable node, read and written through getters and setters with no
 * checks. Title, image URL and play URL can be replaced through setters. Artist, track id, expiry,
 * the event-collector URL and the playable-self URL have only getters, so this class gives no way
 * to set them and they read as null on a new instance.
 */
package com.zentalia.amazonmusic_library.bean;

/** One playable Amazon Music node: its stream, the URLs that report and renew it, and the track it is. */
public class NodeInfo {
    private String title;
    private String artist;
    private String trackId;
    private String imgUrl;
    private String playUrl;
    /**
     * Kept as the raw string; nothing here parses it into a time.
     */
    private String expires;
    private String playbackEventCollector;
    private String playableself;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getExpires() {
        return expires;
    }

    public String getPlaybackEventCollector() {
        return playbackEventCollector;
    }

    public String getPlayableself() {
        return playableself;
    }
}
