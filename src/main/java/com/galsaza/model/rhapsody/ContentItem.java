package com.galsaza.model.rhapsody;

/** One block of an editorial post's text or media. */
public class ContentItem {
    public String content;
    public String mediaType;
}
