/*
 * A plain iHeartRadio item with id, title, image URL and subtitle, all starting as empty strings.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioSimpleItem {
    public String id;
    public String title;
    public String imageUrl;
    public String subtitle;

    public IHeartRadioSimpleItem() {
        id = "";
        title = "";
        imageUrl = "";
        subtitle = "";
    }
}
