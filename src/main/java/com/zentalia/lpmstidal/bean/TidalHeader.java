/*
 * Carries the header of one list shown for the service: the base play header plus the page path,
 * layout, icon, item type and whether the list belongs to the home or the search view.
 * TidalPlayList fills it through the setters. The has* flags have no setters, so they change only
 * when a header is read from JSON. clone copies a header through a JSON round trip.
 */
package com.zentalia.lpmstidal.bean;

import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * A menu entry or a section of a page. The service's page answer fills path and the has* flags.
 */
public class TidalHeader extends LPPlayHeader {
    private String path;
    private String parentTitle;
    private String layoutType;
    private int image;
    private int itemType;
    private boolean homeData;
    private boolean searchData;
    /**
     * These flags have no setters, so they stay false unless the header is built from JSON, as
     * clone does.
     */
    private boolean hasPlaylists;
    private boolean hasArtists;
    private boolean hasAlbums;
    private boolean hasTracks;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isHomeData() {
        return homeData;
    }

    public void setHomeData(boolean homeData) {
        this.homeData = homeData;
    }

    public boolean isSearchData() {
        return searchData;
    }

    public void setSearchData(boolean searchData) {
        this.searchData = searchData;
    }

    public boolean isHasPlaylists() {
        return hasPlaylists;
    }

    public boolean isHasArtists() {
        return hasArtists;
    }

    public boolean isHasAlbums() {
        return hasAlbums;
    }

    public boolean isHasTracks() {
        return hasTracks;
    }

    @Override
    public TidalHeader clone() {
        // Writes this header to JSON and reads it back as a new TidalHeader, so the copy holds
        // only what survives that round trip; anything left out of the JSON comes back at its
        // default.
        return GsonUtil.fromJson(GsonUtil.toJson(this), TidalHeader.class);
    }
}
