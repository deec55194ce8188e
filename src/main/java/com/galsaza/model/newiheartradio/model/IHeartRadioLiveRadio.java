/*
 * Holds one live radio: the inherited simple-item fields plus an artist.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioLiveRadio extends IHeartRadioSimpleItem {
    public String artist;
}
