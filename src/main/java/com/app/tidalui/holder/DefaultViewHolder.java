/*
 * Adds to the gallery row a "more" view whose click passes the section's title and path to the
 * TidalPlayCallback. The base bind sets the title and item names first. The click is wired only
 * when the list's header is a TidalHeader.
 */
package com.app.tidalui.holder;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.tidalui.listener.TidalPlayCallback;
import com.galsaza.HiFly.R;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;

/**
 * Section row with a "more" link that asks the host screen to open the whole section.
 */
public class DefaultViewHolder extends GalleryViewHolder {
    private final TidalPlayCallback callback;
    private final View more;

    public DefaultViewHolder(Fragment fragment, View itemView, TidalPlayCallback callback) {
        super(fragment, itemView);
        this.callback = callback;
        // Looked up once per item view. Each bind sets a new listener on it, replacing the one
        // from an earlier bind.
        more = itemView.findViewById(R.id.tidal_section_more);
    }

    @Override
    public void bind(LPPlayMusicList musicList, int index) {
        super.bind(musicList, index);
        if (musicList == null || !(musicList.getHeader() instanceof TidalHeader)) return;
        TidalHeader header = (TidalHeader) musicList.getHeader();
        more.setOnClickListener(v -> {
            // With a null callback the click does nothing.
            if (callback != null) {
                callback.openSection(header.getHeadTitle(), header.getPath());
            }
        });
    }
}
