/*
 * Holds one track: id, name, duration, artist and album.
 */
package com.galsaza.model.rhapsody;

public class Track {
    public String id;
    public String name;
    public int duration;
    public Artist artist;
    public Album album;
}
