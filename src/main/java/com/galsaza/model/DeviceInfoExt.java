package com.galsaza.model;

/** What a speaker plays now. */
public class DeviceInfoExt {
    public AlbumInfo albumInfo;
    public String dlnaPlayStatus = "STOPPED";

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }
}
