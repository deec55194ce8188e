package com.galsaza.model.qingting;

/** One encoding of a programme: the path of its file. */
public class BitrateUrl {
    public String filePath;
}
