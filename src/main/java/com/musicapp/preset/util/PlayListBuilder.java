package com.musicapp.preset.util;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/** The list the speaker is told to play: account, header, items and the one-based index to start at. */
public class PlayListBuilder {

    public static LPPlayMusicList build(LPAccount account, LPPlayHeader header, List<LPPlayItem> items, int index) {
        LPPlayMusicList playList = new LPPlayMusicList(index);
        playList.setAccount(account);
        playList.setHeader(header);
        playList.setList(items);
        return playList;
    }
}
