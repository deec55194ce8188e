package com.galsaza.model;

/** What a speaker plays now. */
public class DeviceInfoExt {
    public AlbumInfo albumInfo;
    private String dlnaTrackSource = "";

    /** The music service the track comes from, as the speaker names it. */
    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public void setDlnaTrackSource(String dlnaTrackSource) {
        this.dlnaTrackSource = dlnaTrackSource;
    }

    public String dlnaPlayStatus = "STOPPED";

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }
}
