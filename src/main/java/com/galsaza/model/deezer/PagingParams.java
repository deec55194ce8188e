/*
 * Paging settings for Deezer results, with a page size that defaults to 20.
 */
package com.galsaza.model.deezer;

public class PagingParams {
    public int pageSize = 20;
}
