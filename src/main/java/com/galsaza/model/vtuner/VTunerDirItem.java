package com.galsaza.model.vtuner;

/** A directory to browse, at UrlDir. */
public class VTunerDirItem extends VTunerBaseItem {
    public String Title;
    public String UrlDir;
    public String UrlDirBackUp;
    public String IconTitle;
    public int O;
}
