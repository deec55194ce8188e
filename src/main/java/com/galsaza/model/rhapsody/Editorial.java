package com.galsaza.model.rhapsody;

import java.util.List;

/** An editorial post, with the playlists and albums it features. */
public class Editorial {
    public String id;
    public String name;
    public String image;
    public long date;
    public List<ContentItem> content;
    public List<Playlist> playlists;
    public List<Album> albums;
    public List<Editorial> related;
}
