/*
 * Callback interface that reports a selected item together with its containing list, single item
 * additions and removals, and a reset.
 */
package com.zentalia.spotify.listener;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

public interface SpotifyItemListener {
    void onItemSelected(LPPlayMusicList items, SpotifyPlayItem item);

    void onItemAdded(SpotifyPlayItem item);

    void onItemRemoved(SpotifyPlayItem item);

    void onReset();
}
