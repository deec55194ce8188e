/*
 * Holds one station: its type, id, title, artist and image URL.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioStation {
    public String type;
    public String stationId;
    public String title;
    public String artist;
    public String imageUrl;
}
