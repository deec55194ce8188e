/*
 * Checks SpotifySearchHistory, a static list of search results kept in preferences. Adding puts an
 * item at the front and drops an older entry with the same trackId; load rebuilds the list from
 * storage, and clear empties both the list and the stored string. Because the history is static,
 * tearDown clears it after every test.
 */
package com.zentalia.spotify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.media.spotify.SpotifyManager;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotifySearchHistoryTest {

    private static SpotifyPlayItem track(String id, String name) {
        // Built through Gson from service-shaped JSON, so only trackId, trackName and type are
        // set.
        return GsonUtil.fromJson("{\"trackId\":\"" + id + "\",\"trackName\":\"" + name + "\",\"type\":\"track\"}", SpotifyPlayItem.class);
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (LPPlayItem item : SpotifySearchHistory.asMusicList().getList()) names.add(item.getTrackName());
        return names;
    }

    @After
    public void tearDown() {
        SpotifySearchHistory.clear();
    }

    @Test
    public void keepsTheNewestFirstWithoutRepeatsAcrossARestart() {
        SpotifySearchHistory.add(track("1", "One"));
        SpotifySearchHistory.add(track("2", "Two"));
        // Same trackId "1" as the first, so it moves to the front under its new name and the old
        // entry goes: "One again", "Two".
        SpotifySearchHistory.add(track("1", "One again"));
        assertEquals(Arrays.asList("One again", "Two"), names());

        // Reloading from preferences gives the same order, so each add was stored.
        SpotifySearchHistory.load();
        assertEquals(Arrays.asList("One again", "Two"), names());
        LPPlayMusicList history = SpotifySearchHistory.asMusicList();
        assertEquals("Search history", history.getHeader().getHeadTitle());
        assertTrue(((SpotifyHeader) history.getHeader()).isSearchHistory());

        // Removes the first entry, and the load that follows shows the removal was stored too.
        SpotifySearchHistory.remove((SpotifyPlayItem) history.getList().get(0));
        SpotifySearchHistory.load();
        assertEquals(Arrays.asList("Two"), names());
    }

    @Test
    public void clearEmptiesTheStoredHistory() {
        SpotifySearchHistory.add(track("1", "One"));
        SpotifySearchHistory.clear();
        // An empty history gives null rather than an empty list.
        assertNull(SpotifySearchHistory.asMusicList());
        assertEquals("", SpotifyManager.getPreferences().getString("spotify_local_search_history", ""));
        SpotifySearchHistory.load();
        assertNull(SpotifySearchHistory.asMusicList());
    }
}
