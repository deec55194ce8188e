/*
 * Republishes nine drawable ids from the module's R class as public constants. Menu tables can
 * then name every icon through one class. Each constant holds the same value as the R field of the
 * same name.
 */
package com.media.spotify;

/**
 * The module's menu icons, as the menu tables read them.
 */
public final class SpotifyDrawables {
    public static final int lpms_icon_recently_played = R.drawable.lpms_icon_recently_played;
    public static final int lpms_icon_playlist = R.drawable.lpms_icon_playlist;
    public static final int lpms_icon_album = R.drawable.lpms_icon_album;
    public static final int lpms_icon_browse = R.drawable.lpms_icon_browse;
    public static final int lpms_icon_like = R.drawable.lpms_icon_like;
    public static final int lpms_icon_user = R.drawable.lpms_icon_user;
    public static final int lpms_icon_artist = R.drawable.lpms_icon_artist;
    public static final int lpms_icon_episode = R.drawable.lpms_icon_episode;
    public static final int lpms_icon_show = R.drawable.lpms_icon_show;
}
