package com.galsaza.model.newiheartradio.model;

/** A recently played station; live stations and podcasts are known by liveId, the others by id. */
public class IHeartRadioRecentItem {
    public String type;
    public String id;
    public String liveId;
    public String title;
    public String artist;
}
