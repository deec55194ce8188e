package com.galsaza.model.qingting.search;

/** An on-demand programme found, with the album (parent) it belongs to. */
public class ProgramDoc extends SearchDoc {
    public long parentId;
    public String parentName;
    public String cover;
    public String description;
}
