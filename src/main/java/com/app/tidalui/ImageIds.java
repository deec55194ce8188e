/*
 * Gives the Tidal screens their R.drawable ids under constants of the same names, so every Tidal
 * image reference goes through this one class.
 */
package com.app.tidalui;

import com.galsaza.HiFly.R;

/**
 * Drawable ids of the Tidal Home and My Music entries.
 */
public final class ImageIds {
    /**
     * Each value is read from R when the class loads, so it always equals the resource id of the
     * same name in the built app.
     */
    public static final int sourcemanage_tidalhome_001 = R.drawable.sourcemanage_tidalhome_001;
    public static final int sourcemanage_tidalhome_002 = R.drawable.sourcemanage_tidalhome_002;
    public static final int sourcemanage_tidalhome_003 = R.drawable.sourcemanage_tidalhome_003;
    public static final int sourcemanage_tidalhome_005 = R.drawable.sourcemanage_tidalhome_005;
    public static final int sourcemanage_tidalhome_006 = R.drawable.sourcemanage_tidalhome_006;
    public static final int sourcemanage_tidalhome_007 = R.drawable.sourcemanage_tidalhome_007;
    public static final int tidal_mymusic_002 = R.drawable.tidal_mymusic_002;
    public static final int tidal_mymusic_003 = R.drawable.tidal_mymusic_003;
    public static final int tidal_mymusic_004 = R.drawable.tidal_mymusic_004;
    public static final int tidal_mymusic_006 = R.drawable.tidal_mymusic_006;
}
