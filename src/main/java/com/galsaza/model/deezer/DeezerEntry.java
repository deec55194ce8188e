/*
 * Holds one parsed Deezer node. It can nest further entries as children, related items, artist,
 * album and contributors, and can point back to the search result that contains it. findLargeCover
 * picks the cover URL that convert uses for artwork.
 */
package com.galsaza.model.deezer;

import java.util.List;

public class DeezerEntry {
    public String entryId;
    public String title;
    public String subtitle;
    public DeezerSearchResult container;
    public List<DeezerEntry> children;
    public List<DeezerImage> images;
    public List<DeezerEntry> related;
    public DeezerEntry artist;
    public DeezerEntry album;
    public int durationSeconds;
    public int position;
    public String typeName;
    public String label;
    public List<DeezerEntry> contributors;
    public List<DeezerNamedItem> tags;

    /**
     * Strings start empty, except entryId, which stays null. Lists and linked entries stay null,
     * so callers must null-check them.
     */
    public DeezerEntry() {
        title = "";
        subtitle = "";
        container = null;
        children = null;
        images = null;
        related = null;
        artist = null;
        album = null;
        durationSeconds = 0;
        position = 0;
        typeName = "";
        label = "";
        contributors = null;
        tags = null;
    }

    /**
     * Returns the first image whose URL contains 500x500. A null list, an empty list or no such
     * image gives an empty string.
     */
    public static String findLargeCover(List<DeezerImage> images) {
        String url = "";
        if (images == null || images.size() == 0) {
            return url;
        }
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).url.contains("500x500")) {
                return images.get(i).url;
            }
        }
        return "";
    }


}
