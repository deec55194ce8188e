/*
 * Holds one podcast search result: the inherited simple-item fields plus an artist.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioSearchPodcast extends IHeartRadioSimpleItem {
    public String artist;
}
