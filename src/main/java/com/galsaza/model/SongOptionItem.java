package com.galsaza.model;

/** One row of a song's option list: icon, title and whether it can be chosen. */
public class SongOptionItem {
    public int icon_ID;
    public String strTitle;
    public boolean bEnable = true;
}
