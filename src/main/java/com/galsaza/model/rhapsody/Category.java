/*
 * A category tree: each node holds child categories and a list of genres.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

public class Category {
    public String id;
    public String name;
    public List<Category> children;
    public List<Genre> genres;
}
