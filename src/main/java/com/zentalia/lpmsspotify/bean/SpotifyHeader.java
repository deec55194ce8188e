/*
 * Extends the common list header with one title string and three display flags, all false until
 * set. cloneHeader gives an independent copy by way of JSON.
 */
package com.zentalia.lpmsspotify.bean;

import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * The header of one of the service's lists, with how the list screen shows it.
 */
public class SpotifyHeader extends LPPlayHeader {
    /** The title shown above the section. */
    private String headLessTitle;
    private boolean seeDiscography;
    private boolean horizontal;
    private boolean searchHistory;

    public String getHeadLessTitle() {
        return headLessTitle;
    }

    public void setHeadLessTitle(String headLessTitle) {
        this.headLessTitle = headLessTitle;
    }

    public boolean isSeeDiscography() {
        return seeDiscography;
    }

    public void setSeeDiscography(boolean seeDiscography) {
        this.seeDiscography = seeDiscography;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(boolean searchHistory) {
        this.searchHistory = searchHistory;
    }

    /**
     * Round-trips this header through Gson, so the copy carries the fields Gson writes, both these
     * and the LPPlayHeader ones, and changing the copy leaves this header unchanged.
     */
    public SpotifyHeader cloneHeader() {
        return GsonUtil.fromJson(GsonUtil.toJson(this), SpotifyHeader.class);
    }
}
