/*
 * A favourite entry with station id, title, type and image URL. All four start as empty strings on
 * top of the empty IHeartRadioItem base.
 */
package com.galsaza.model.newiheartradio;

public class IHeartRadioFavoriteEntry extends IHeartRadioItem {
    public String stationId;
    public String title;
    public String type;
    public String imageUrl;

    public IHeartRadioFavoriteEntry() {
        super();
        stationId = "";
        title = "";
        type = "";
        imageUrl = "";
    }
}
