package com.galsaza.model.newiheartradio.model;

/** A saved station: a custom radio (category CR), a podcast (CT) or else a live station. */
public class IHeartRadioFavoriteItem {
    public String category;
    public String type;
    public String id;
    public String artistId;
    public String trackId;
    public String moodId;
    public String showId;
    public String title;
    public String artist;
}
