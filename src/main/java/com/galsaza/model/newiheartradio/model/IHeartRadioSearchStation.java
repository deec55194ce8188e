/*
 * Holds one station search result: the inherited simple-item fields plus an artist.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioSearchStation extends IHeartRadioSimpleItem {
    public String artist;
}
