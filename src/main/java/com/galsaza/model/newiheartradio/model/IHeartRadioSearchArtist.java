/*
 * Holds one artist search result: its id, name and image URL.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioSearchArtist {
    public String id;
    public String name;
    public String imageUrl;
}
