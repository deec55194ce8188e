/*
 * Chooses the item layout and view holder for each list section from its layout type name.
 * getLayoutId turns the name into a layout id, and createViewHolder maps that same id back to one
 * of four holder classes. All four holders get the fragment, and only the intact and default
 * holders also get the TidalPlayCallback.
 */
package com.app.tidalui.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.tidalui.TidalItemIds;
import com.app.tidalui.holder.ArtistsGalleryViewHolder;
import com.app.tidalui.holder.DefaultViewHolder;
import com.app.tidalui.holder.GalleryViewHolder;
import com.app.tidalui.holder.IntactViewHolder;
import com.app.tidalui.listener.TidalPlayCallback;

public class TidalViewHolderFactory implements com.zentalia.lpmsrecyclerview.factory.IViewHolderFactory {

    private Fragment fragment;

    TidalPlayCallback callback;

    public TidalViewHolderFactory(Fragment fragment, TidalPlayCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    // Maps a layout type name to its item layout id
    @Override
    public int getLayoutId(String layoutType) {
        // Names are compared case-insensitively, and a null or unrecognised name falls through to
        // the reveal layout.
        if ("Gallery".equalsIgnoreCase(layoutType)) {
            return TidalItemIds.item_new_tidal_gallery;
        }
        if ("intact".equalsIgnoreCase(layoutType)) {
            return TidalItemIds.item_new_tidal_intact;
        }
        return "Artists_Gallery".equalsIgnoreCase(layoutType) ? TidalItemIds.item_new_tidal_artists_gallery : TidalItemIds.item_new_tidal_reveal;
    }

    // Creates the view holder for the given item layout id
    @Override
    public com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder createViewHolder(View view, int viewType) {
        // Built on every call but returned only when viewType matches none of the three ids
        // checked below, which includes the reveal layout's id.
        com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder defaultViewHolder = new DefaultViewHolder(this.fragment, view, this.callback);
        if (viewType == TidalItemIds.item_new_tidal_gallery) {
            return new GalleryViewHolder(this.fragment, view);
        }
        if (viewType == TidalItemIds.item_new_tidal_intact) {
            return new IntactViewHolder(this.fragment, view,callback);
        }
        return viewType == TidalItemIds.item_new_tidal_artists_gallery ? new ArtistsGalleryViewHolder(this.fragment, view) : defaultViewHolder;
    }
}
