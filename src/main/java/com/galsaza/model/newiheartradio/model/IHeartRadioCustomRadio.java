/*
 * Holds one custom radio: the inherited simple-item fields plus an artist.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioCustomRadio extends IHeartRadioSimpleItem {
    public String artist;
}
