/*
 * Binds one entry of a list, chosen by index, to a row. The row shows the track name and a
 * formatted duration when it is positive. A click passes the whole list and the entry to
 * TidalPlayCallback.playMusicItem.
 */
package com.app.tidalui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.tidalui.listener.TidalPlayCallback;
import com.app.tidalui.util.DurationFormatter;
import com.galsaza.HiFly.R;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/**
 * Row for one item of a list: its name and, for a track, its duration; a tap plays it.
 */
public class IntactViewHolder extends com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder {
    private final TidalPlayCallback callback;
    private final TextView title;
    private final TextView duration;

    public IntactViewHolder(Fragment fragment, View itemView, TidalPlayCallback callback) {
        super(itemView);
        this.callback = callback;
        title = itemView.findViewById(R.id.tidal_item_title);
        duration = itemView.findViewById(R.id.tidal_item_duration);
    }

    @Override
    public void bind(LPPlayMusicList musicList, int index) {
        if (musicList == null || musicList.getList() == null) return;
        // index must be a valid position in the list, and the entry must be a TidalPlayItem, or
        // the get or the cast throws.
        TidalPlayItem item = (TidalPlayItem) musicList.getList().get(index);
        title.setText(item.getTrackName());
        // A duration of zero or less sets an empty text, which also clears a duration left from a
        // reused row.
        duration.setText(item.getDuration() > 0 ? DurationFormatter.formatDuration(item.getDuration()) : "");
        itemView.setOnClickListener(v -> {
            // With a null callback the tap does nothing.
            if (callback != null) {
                callback.playMusicItem(musicList, item);
            }
        });
    }
}
