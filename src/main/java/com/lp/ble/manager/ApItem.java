/*
 * Holds one access point's ssid, display name, auth and encryption text as plain strings. Only
 * ssid and displaySSID have setters, so auth and encry keep whatever the object was built with.
 */
package com.lp.ble.manager;

/**
 * One access point of the speaker's 4103 list.
 */
public class ApItem {
    private String ssid;
    private String auth;
    private String encry;
    /**
     * A second name kept apart from ssid and set on its own.
     */
    private String displaySSID;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDisplaySSID() {
        return displaySSID;
    }

    public void setDisplaySSID(String displaySSID) {
        this.displaySSID = displaySSID;
    }

    public String getAuth() {
        return auth;
    }

    public String getEncry() {
        return encry;
    }
}
