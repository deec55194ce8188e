package com.galsaza.model.local_music;

/** One item of local music in a group. */
public class MainItem {
}
