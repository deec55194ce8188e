package com.galsaza.model.newiheartradio.model;

/** A recommendation; type tells an artist radio (ARTIST) from a live station (LIVE). */
public class IHeartRadioForYouItem {
    public String type;
    public String id;
    public String title;
    public String artist;
    public String imageUrl;
}
