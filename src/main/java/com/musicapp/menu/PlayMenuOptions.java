package com.musicapp.menu;

/** What the track menu is opened for. */
public class PlayMenuOptions {
    public int showType;
    public int favoriteType;
}
