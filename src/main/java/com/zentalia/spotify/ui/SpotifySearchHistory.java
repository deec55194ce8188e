/*
 * Keeps a most-recent-first list of Spotify play items in a static field and writes it to shared
 * preferences under one key after each add or remove. load replaces the in-memory list with the
 * stored JSON, so it must run before add, remove or asMusicList can see earlier entries. Without
 * it, add starts a fresh list, and saving that list overwrites what was stored. asMusicList wraps
 * the list in a headed music list for display, and clear drops both the field and the stored key.
 */
package com.zentalia.spotify.ui;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.preset.util.PreferenceUtil;
import com.media.spotify.SpotifyManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import java.util.ArrayList;
import java.util.List;

public class SpotifySearchHistory {

    private static List<SpotifyPlayItem> searchHistory;

    public static void add(SpotifyPlayItem item) {
        if (item == null) {
            return;
        }
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // An entry with the same track id, compared case-insensitively, is removed before the new
        // item goes in at index 0, so re-adding an item moves it to the top: history [B, A] plus A
        // becomes [A, B].
        if (searchHistory.isEmpty()) {
            searchHistory.add(item);
        } else {
            removeExisting(item);
            searchHistory.add(0, item);
        }
        PreferenceUtil.putObject(SpotifyManager.getPreferences(), "spotify_local_search_history", searchHistory);
    }

    public static void remove(SpotifyPlayItem item) {
        if (item == null) {
            return;
        }
        if (searchHistory != null) {
            // Removal here matches through the item's equals, while add matches duplicates by
            // track id.
            searchHistory.remove(item);
            PreferenceUtil.putObject(SpotifyManager.getPreferences(), "spotify_local_search_history", searchHistory);
        }
    }

    public static void load() {
        String json = PreferenceUtil.getString(SpotifyManager.getPreferences(), "spotify_local_search_history");

        // The in-memory list is replaced wholesale by whatever the stored JSON decodes to.
        searchHistory = GsonUtil.fromJson(json, new TypeToken<ArrayList<SpotifyPlayItem>>() {
        });
    }

    private static void removeExisting(SpotifyPlayItem item) {
        // Items without a track id are never matched, and only the first case-insensitive track-id
        // match is removed.
        if (searchHistory == null || item == null || TextUtils.isEmpty(item.getTrackId())) {
            return;
        }
        int positionRemove = -1;
        for (int i = 0; i < searchHistory.size(); i++) {
            LPPlayItem exist = searchHistory.get(i);
            if (exist == null || TextUtils.isEmpty(exist.getTrackId())) {
                continue;
            }
            if (item.getTrackId().equalsIgnoreCase(exist.getTrackId())) {
                positionRemove = i;
                break;
            }
        }
        if (positionRemove >= 0) {
            searchHistory.remove(positionRemove);
        }
    }

    public static LPPlayMusicList asMusicList() {
        // Returns null, not an empty list, when there is no history.
        if (searchHistory == null || searchHistory.isEmpty()) {
            return null;
        }

        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(SpotifyManager.buildAccount());
        SpotifyHeader header = new SpotifyHeader();
        header.setHeadTitle("Search history");
        header.setSearchHistory(true);
        musicList.setHeader(header);
        musicList.setList(searchHistory);

        return musicList;
    }

    public static void clear() {
        // Setting the field to null, rather than to an empty list, makes the next add start a new
        // list.
        searchHistory = null;
        PreferenceUtil.remove(SpotifyManager.getPreferences(), "spotify_local_search_history");
    }
}
