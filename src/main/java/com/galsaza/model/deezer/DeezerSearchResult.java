/*
 * One Deezer result set: an info value, paging settings and the entries.
 */
package com.galsaza.model.deezer;

import java.util.List;

public class DeezerSearchResult {
	public DeezerInfo info = null;
	public PagingParams paging = null;
	public List<DeezerEntry> items;
}
