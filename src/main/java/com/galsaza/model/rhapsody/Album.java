/*
 * Holds one album: name, label, artist, tags, images, tracks and a numeric release value.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

public class Album {
    public String id;
    public String name;
    public String label;
    public Artist artist;
    public TagList tags;
    public ImageSet images;
    public List<Track> tracks;
    public long released;
}
