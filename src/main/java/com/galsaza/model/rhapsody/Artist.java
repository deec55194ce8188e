/*
 * Holds one artist: its id, name and genre.
 */
package com.galsaza.model.rhapsody;

public class Artist {
    public String id;
    public String name;
    public Genre genre;
}
