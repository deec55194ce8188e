/*
 * Holds one Deezer image URL, which is an empty string until set.
 */
package com.galsaza.model.deezer;

public class DeezerImage {
    public String url;

    public DeezerImage() {
        url = "";
    }
}
