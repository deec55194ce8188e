/*
 * Holds one playlist: id, name, category tags and sample artists.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

public class Playlist {
    public String id;
    public String name;
    public List<Category> tags;
    public List<Artist> sampleArtists;
}
