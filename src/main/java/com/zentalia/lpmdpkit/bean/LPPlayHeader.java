/*
 * Plain header bean: every field has a getter and a setter with no checks, and subclasses such as
 * SpotifyHeader add display settings on top. Text fields read null and numeric fields read 0 until
 * set.
 */
package com.zentalia.lpmdpkit.bean;

/** What a list is: its title and id, the media type and source the speaker plays it from, and its paging. */
public class LPPlayHeader {
    private String headTitle;
    private String headId;
    /**
     * An int code, stored as given; no values are checked or named here.
     */
    private int headType;
    private String mediaType;
    private String mediaSource;
    private String searchUrl;
    /**
     * A count kept as a string, unlike the int page fields, so a caller must parse it and handle
     * null or non-numeric text.
     */
    private String totalTracks;
    private String quality;
    /**
     * Both paging fields default to 0, so a header that was never paged reads as page 0 of 0.
     */
    private int currentPage;
    private int totalPage;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
