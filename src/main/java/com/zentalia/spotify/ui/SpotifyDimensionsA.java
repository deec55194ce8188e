/*
 * Holds ten public, mutable int fields, each starting at 8, which any caller can read and
 * overwrite.
 */
package com.zentalia.spotify.ui;

public class SpotifyDimensionsA {
    public int value1 = 8;
    public int value2 = 8;
    public int value3 = 8;
    public int value4 = 8;
    public int value5 = 8;
    public int value6 = 8;
    public int value7 = 8;
    public int value8 = 8;
    public int value9 = 8;
    public int value10 = 8;
}
