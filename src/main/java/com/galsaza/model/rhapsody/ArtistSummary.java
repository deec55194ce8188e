package com.galsaza.model.rhapsody;

/** A station built on artists, as a summary. */
public class ArtistSummary {
    public String id;
    public String name;
    public String artists;
    public String summary;
    public ImageSet images;
}
