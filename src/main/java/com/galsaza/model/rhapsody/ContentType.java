package com.galsaza.model.rhapsody;

/** The type of an album; the parser reads it and keeps nothing of it. */
public class ContentType {
}
