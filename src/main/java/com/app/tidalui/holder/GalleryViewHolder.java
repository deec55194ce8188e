/*
 * Binds a section to a row by setting its header title and one comma-separated line of its items'
 * track names.
 */
package com.app.tidalui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.HiFly.R;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Row for one section of albums or playlists: its title and the names of its items.
 */
public class GalleryViewHolder extends com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder {
    private final TextView title;
    private final TextView items;

    public GalleryViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tidal_section_title);
        items = itemView.findViewById(R.id.tidal_section_items);
    }

    @Override
    public void bind(LPPlayMusicList musicList, int index) {
        // A null list or header returns before any text is set, so a reused row keeps its earlier
        // text.
        if (musicList == null || musicList.getHeader() == null) return;
        title.setText(musicList.getHeader().getHeadTitle());
        List<String> names = new ArrayList<>();
        // A null item list gives an empty items line, not an error.
        if (musicList.getList() != null) {
            for (LPPlayItem item : musicList.getList()) {
                names.add(item.getTrackName());
            }
        }
        // Example: items named A, B and C show as "A, B, C". A null track name is joined as
        // "null".
        items.setText(TextUtils.join(", ", names));
    }
}
