package com.galsaza.model.qingting;

/** In a flattened list of groups, header marks a group's own entry ahead of its values. */
public class TagGroup extends Tag {
    public boolean header;
}
