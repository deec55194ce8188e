package com.galsaza.action.iheartradio.api;

/**
 * The iHeartRadio API address and the play (preset) URL patterns; each takes one id, but the
 * featured one takes the profile id and the station id.
 */
public class IHeartRadioUrls {
    public static String baseUrl = "https://api.iheart.com/api/";

    public static String getArtistUrl() {
        return baseUrl + "v2/playback/artist/%s";
    }

    public static String getLiveUrl() {
        return baseUrl + "v2/playback/live/%s";
    }

    public static String getTrackUrl() {
        return baseUrl + "v2/playback/track/%s";
    }

    public static String getFeaturedUrl() {
        return baseUrl + "v2/playback/featured/%s/%s";
    }

    public static String getShowUrl() {
        return baseUrl + "v2/playback/show/%s";
    }
}
