/*
 * Pairs a key with a name, and orders instances by name ignoring case.
 */
package com.galsaza.model.deezer;

public class DeezerNamedItem implements Comparable<DeezerNamedItem>{
    public String key;
    public String name;

    @Override
    public int compareTo(DeezerNamedItem another) {
        // Lowercased copies are compared, so "Rock" and "rock" compare as equal.
        return this.name.toLowerCase().compareTo(another.name.toLowerCase());
    }
}
