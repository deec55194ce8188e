package com.galsaza.model.playviewmore;

/** One row of the track-actions popup: what it does, how it looks and where it sits in its group. */
public class PlayMoreItem {
    public enum EnumType {
        TYPE_FAV, TYPE_FAV_REMOVE, TYPE_PLAYLIST, TYPE_MYMUSIC, TYPE_MYMUSIC_REMOVE, TYPE_ARTIST, TYPE_ALBUM,
        TYPE_RADIO, TYPE_ALARM, TYPE_SLEEP, TYPE_PRESET
    }

    /** The header, the divider, a row's place in its rounded group, and the trailing spacer. */
    public enum EnumMoreGroup {
        TYPE_TOP_ITEM, TYPE_SPILT, TYPE_ROUND_ALL, TYPE_ROUND_TOP, TYPE_ROUND_BOTTOM, TYPE_NORMAL, TYPE_BOTTOM
    }

    private String title = "";
    private String subTitle = "";
    private int icon;
    private EnumType type;
    private EnumMoreGroup group = EnumMoreGroup.TYPE_NORMAL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public EnumType getType() {
        return type;
    }

    public void setType(EnumType type) {
        this.type = type;
    }

    public EnumMoreGroup getGroup() {
        return group;
    }

    public void setGroup(EnumMoreGroup group) {
        this.group = group;
    }
}
