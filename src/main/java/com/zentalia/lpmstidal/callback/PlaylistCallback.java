package com.zentalia.lpmstidal.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * 音乐列表回调
 */
public interface PlaylistCallback {
    /**
     * 成功
     */
    void onSuccess(List<LPPlayMusicList> data);

    /**
     * 失败
     */
    void onError(Exception error);
}
