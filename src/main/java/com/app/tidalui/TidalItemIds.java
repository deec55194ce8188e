/*
 * Aliases four R.layout ids under their own names. Each is a layout resource id to inflate, not a
 * view.
 */
package com.app.tidalui;

import com.galsaza.HiFly.R;

/**
 * Layout ids of the Tidal list items.
 */
public final class TidalItemIds {
    public static final int item_new_tidal_gallery = R.layout.item_new_tidal_gallery;
    public static final int item_new_tidal_intact = R.layout.item_new_tidal_intact;
    public static final int item_new_tidal_artists_gallery = R.layout.item_new_tidal_artists_gallery;
    public static final int item_new_tidal_reveal = R.layout.item_new_tidal_reveal;
}
