/*
 * Records one playback start as five values that are fixed in the constructor and only read
 * through getters. isLogin is text rather than a boolean, so callers pass its string form.
 */
package com.zentalia.statisticslibrary.bean;

/** A music service starting to play on a device. */
public class MusicServiceBean {
    private String isLogin;
    private String deviceUid;
    private String userId;
    private String version;
    private String source;

    /**
     * Arguments come in the order isLogin, deviceUid, userId, version, source, and each is stored
     * as given, null included.
     */
    public MusicServiceBean(String isLogin, String deviceUid, String userId, String version, String source) {
        this.isLogin = isLogin;
        this.deviceUid = deviceUid;
        this.userId = userId;
        this.version = version;
        this.source = source;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public String getSource() {
        return source;
    }
}
