/*
 * Holds a search URL and a quality given at construction, together with read-only paging and user
 * fields. Nothing here changes the paging fields or userId, so their getters always return the
 * defaults set below.
 */
package com.galsaza.model.playviewmore;

/** Where the speaker's current track comes from, as the speaker reports it: enough to play it again. */
public class PlayMoreSourceInfo {
    private String searchUrl = "";
    /**
     * The paging values are strings; lastPlayIndex starts at "1", and both page counts start at
     * "0".
     */
    private String lastPlayIndex = "1";
    private String currentPage = "0";
    private String totalPages = "0";
    private String userId = "";
    private String quality = "";

    public PlayMoreSourceInfo(String searchUrl, String quality) {
        this.searchUrl = searchUrl;
        this.quality = quality;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getLastPlayIndex() {
        return lastPlayIndex;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public String getUserId() {
        return userId;
    }

    public String getQuality() {
        return quality;
    }
}
