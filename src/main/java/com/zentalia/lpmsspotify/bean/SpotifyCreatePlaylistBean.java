/*
 * Request body written out by Gson. The name is fixed at construction, while description and
 * visibility can be set; isPublic is written under the JSON key "public", a word Java cannot use
 * as a field name.
 */
package com.zentalia.lpmsspotify.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The body that creates or changes a playlist.
 */
public class SpotifyCreatePlaylistBean {
    /**
     * No setter: the name is fixed by the constructor.
     */
    private String name;
    private String description;
    @SerializedName("public")
    private boolean isPublic;

    public SpotifyCreatePlaylistBean(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }
}
