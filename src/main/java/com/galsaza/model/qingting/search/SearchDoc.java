/*
 * The fields every search hit shares: id, title and category name.
 */
package com.galsaza.model.qingting.search;

/** One search hit. */
public class SearchDoc {
    public long id;
    public String title;
    public String categoryName;
}
