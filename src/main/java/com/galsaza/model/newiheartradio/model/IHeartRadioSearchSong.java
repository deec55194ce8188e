/*
 * Holds one song search result: the inherited simple-item fields plus an artist.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioSearchSong extends IHeartRadioSimpleItem {
    public String artist;
}
