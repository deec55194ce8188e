package com.galsaza.model.qingting;

/** A category or attribute to browse by. */
public class Tag {
    public long id;
    public String name;
}
