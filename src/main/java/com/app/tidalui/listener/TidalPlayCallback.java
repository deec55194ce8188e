/*
 * The host's operations that the default and intact Tidal view holders receive: title lookup,
 * playing a header or list item, opening a section and refreshing.
 */
package com.app.tidalui.listener;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

public interface TidalPlayCallback {
    String getTitle();

    void playHeaderItem(TidalHeader header, TidalPlayItem item, int position);

    void playMusicItem(LPPlayMusicList musicList, TidalPlayItem item);

    void openSection(String name, String path);

    void refresh();
}
