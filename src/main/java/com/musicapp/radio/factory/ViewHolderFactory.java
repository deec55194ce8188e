/*
 * Maps a display mode to a row layout and creates the matching view holder, both sharing the
 * Fragment given at construction.
 */
package com.musicapp.radio.factory;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;
import com.musicapp.radio.LayoutIds;
import com.musicapp.radio.viewholder.RevealViewHolder;
import com.musicapp.radio.viewholder.TrackViewHolder;

public class ViewHolderFactory implements com.zentalia.lpmsrecyclerview.factory.IViewHolderFactory {

    private Fragment fragment;

    public ViewHolderFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * "Intact" in any letter case gives the intact layout. Every other value, including null,
     * gives the reveal layout.
     */
    @Override
    public int getLayoutId(String mode) {
        if ("Intact".equalsIgnoreCase(mode)) {
            return LayoutIds.item_lpr_intact;
        }
        return LayoutIds.item_lpr_reveal;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int layoutId) {
        // Falls back to the reveal holder for unknown layouts
        BaseViewHolder holder = new RevealViewHolder(fragment,view);
        // The layout id chosen in getLayoutId decides the holder: the intact layout gets a
        // TrackViewHolder and every other id a RevealViewHolder.
        if (layoutId == LayoutIds.item_lpr_intact) {
            holder = new TrackViewHolder(fragment,view);
        } else if (layoutId == LayoutIds.item_lpr_reveal) {
            holder = new RevealViewHolder(fragment,view);
        }
        return holder;
    }
}
