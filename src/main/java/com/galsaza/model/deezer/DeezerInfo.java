/*
 * Wraps one string value from a Deezer response, empty by default.
 */
package com.galsaza.model.deezer;

public class DeezerInfo {
    public String value;

    public DeezerInfo() {
        value = "";
    }
}
