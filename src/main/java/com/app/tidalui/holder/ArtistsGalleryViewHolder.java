package com.app.tidalui.holder;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Row for one section of artists: its title and the artists' names.
 */
public class ArtistsGalleryViewHolder extends GalleryViewHolder {
    public ArtistsGalleryViewHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }
}
