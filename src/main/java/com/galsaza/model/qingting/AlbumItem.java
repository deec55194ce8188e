package com.galsaza.model.qingting;

/** An on-demand channel (album) of programmes. */
public class AlbumItem extends MediaItem {
    public String latestProgram;
}
