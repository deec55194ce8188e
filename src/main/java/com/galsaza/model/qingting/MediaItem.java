package com.galsaza.model.qingting;

import java.util.Map;

/** A Qingting item that can be shown and played: a channel, an album or a programme. */
public class MediaItem {
    public long id;
    public String title;
    public String description;
    public String source;
    public String subtitle;
    public String summary;
    public String url;
    public Map<String, String> thumbs;
}
