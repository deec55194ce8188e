package com.galsaza.model.qingting.search;

/** A live channel found, playable from url. */
public class LiveProgramDoc extends SearchDoc {
    public long mediaId;
    public String url;
    public String subtitle;
    public String summary;
    public String author;
    public String cover;
}
