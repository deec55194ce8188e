package com.galsaza.model.qingting;

import java.util.List;

/** A programme of an album, played from its first bitrate's file. */
public class ProgramItem extends MediaItem {
    public String author;
    public String updateTime;
    public String type;
    public long duration;
    public List<BitrateUrl> bitrates;
}
