/*
 * Holds four lists of artists linked to one artist, one list per kind of link.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

public class ArtistRelations {
    public List<Artist> contemporaries;
    public List<Artist> followers;
    public List<Artist> influencers;
    public List<Artist> related;
}
