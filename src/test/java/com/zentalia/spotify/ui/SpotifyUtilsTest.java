/*
 * Checks SpotifyUtils, a set of static helpers for the Spotify screens. They cover the fixed home
 * and library menus, and sort orders kept per key in SpotifyManager's preferences and applied by
 * sortList. They also cover name and owner filters, the window of track URIs around a queue
 * position, date and duration text, and a local broadcast of state changes. Lists are built by
 * hand or from service-shaped JSON through GsonUtil.
 */
package com.zentalia.spotify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.media.spotify.R;
import com.media.spotify.SpotifyManager;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotifyUtilsTest {

    private static SpotifyPlayItem item(String name, String album, String artist) {
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackName(name);
        item.setAlbumName(album);
        // The artist goes into the subtitle.
        item.setSubTitle(artist);
        return item;
    }

    private static LPPlayMusicList list(SpotifyPlayItem... items) {
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(new SpotifyHeader());
        list.setList(new ArrayList<>(Arrays.asList(items)));
        return list;
    }

    private static List<String> names(LPPlayMusicList list) {
        List<String> names = new ArrayList<>();
        for (LPPlayItem item : list.getList()) names.add(item.getTrackName());
        return names;
    }

    @Test
    public void homeAndLibraryMenus() {
        // The home menu is the first list of buildHomeList: six entries, the first being Recently
        // played with its own path, icon and layout type.
        List<LPPlayItem> home = SpotifyUtils.buildHomeList().get(0).getList();
        assertEquals(6, home.size());
        SpotifyPlayItem recent = (SpotifyPlayItem) home.get(0);
        assertEquals("Recently played", recent.getTrackName());
        assertTrue(recent.isRecentlyPlayed());
        assertTrue(recent.getPath().endsWith("/v1/me/player/recently-played?"));
        assertEquals(R.drawable.lpms_icon_recently_played, recent.getIcon());
        assertEquals("Home List", recent.getItemLayoutType());
        // Indices 3 to 5 hold the Browse all, Your library and Account entries.
        assertTrue(((SpotifyPlayItem) home.get(3)).isBrowseAll());
        assertTrue(((SpotifyPlayItem) home.get(4)).isYourLibrary());
        assertTrue(((SpotifyPlayItem) home.get(5)).isAccount());
        assertEquals("Account", home.get(5).getTrackName());

        List<LPPlayMusicList> library = SpotifyUtils.buildLibraryLists();
        // The library has two lists: Music with Playlists, Artists and Albums, then Episodes and
        // Shows.
        assertEquals("Music", ((SpotifyHeader) library.get(0).getHeader()).getHeadLessTitle());
        assertEquals(Arrays.asList("Playlists", "Artists", "Albums"), names(library.get(0)));
        SpotifyPlayItem playlists = (SpotifyPlayItem) library.get(0).getList().get(0);
        // The Playlists entry is flagged both as a library playlist and as searchable within the
        // library.
        assertTrue(playlists.isYourLibraryPlaylists() && playlists.isLibrarySearch());
        assertTrue(((SpotifyPlayItem) library.get(0).getList().get(1)).getPath().endsWith("/v1/me/following?type=artist&"));
        assertEquals(Arrays.asList("Episodes", "Shows"), names(library.get(1)));
        assertTrue(((SpotifyPlayItem) library.get(1).getList().get(0)).isYourLibraryEpisode());
        assertEquals("ZentaliaSpotify", library.get(1).getAccount().getSource());
    }

    @Test
    public void sortOrderIsKeptInPreferences() {
        // Unset keys fall back to defaults that differ by key: 7 for show episodes, 0 for artists,
        // 1 for playlists.
        assertEquals(7, SpotifyUtils.getSortOrder("spotify_show_episodes_order"));
        assertEquals(0, SpotifyUtils.getSortOrder("spotify_my_music_artists_order"));
        assertEquals(1, SpotifyUtils.getSortOrder("spotify_playlists_order"));
        SpotifyUtils.setSortOrder("spotify_playlists_order", 5);
        // setSortOrder stores a plain int under the same key, so it can be read straight from the
        // preferences.
        assertEquals(5, SpotifyManager.getPreferences().getInt("spotify_playlists_order", -1));
        assertEquals(5, SpotifyUtils.getSortOrder("spotify_playlists_order"));
    }

    @Test
    public void sortsByTheStoredOrder() {
        // Names "beta", "", "Alpha" with albums Mid, Alp, Zed, chosen so each order below gives a
        // distinct result.
        LPPlayMusicList songs = list(item("beta", "Mid", "Ann"), item("", "Alp", "Cid"), item("Alpha", "Zed", "Bea"));
        String key = "spotify_liked_songs_order";
        SpotifyUtils.setSortOrder(key, 3);
        // Order 3 sorts by track name with the empty name first: "", "Alpha", "beta".
        assertEquals(Arrays.asList("", "Alpha", "beta"), names(SpotifyUtils.sortList(key, songs)));
        SpotifyUtils.setSortOrder(key, 5);
        // Order 5 follows the albums Alp, Mid, Zed, giving "", "beta", "Alpha".
        assertEquals(Arrays.asList("", "beta", "Alpha"), names(SpotifyUtils.sortList(key, songs)));
        SpotifyUtils.setSortOrder(key, 4);
        // Order 4 gives "beta", "Alpha", "", yet another arrangement of the same three items.
        assertEquals(Arrays.asList("beta", "Alpha", ""), names(SpotifyUtils.sortList(key, songs)));
        SpotifyUtils.setSortOrder(key, 8);
        // Order 8 returns the list reversed as it stands, "Alpha", "", "beta", while songs keeps
        // "beta", "", "Alpha", so none of the sorts reordered songs itself.
        LPPlayMusicList reversed = SpotifyUtils.sortList(key, songs);
        assertEquals(Arrays.asList("Alpha", "", "beta"), names(reversed));
        assertEquals(Arrays.asList("beta", "", "Alpha"), names(songs));
        SpotifyUtils.setSortOrder(key, 1);
        // Order 1 returns the very same object unsorted, and so does an empty key; an empty list
        // gives null.
        assertSame(songs, SpotifyUtils.sortList(key, songs));
        assertSame(songs, SpotifyUtils.sortList("", songs));
        assertNull(SpotifyUtils.sortList(key, list()));
    }

    @Test
    public void filtersByNameAndOwner() {
        LPPlayMusicList songs = list(item("Blue Moon", null, null), item("Moonlight", null, null), item(null, null, null), item("Sun", null, null));
        // Matching ignores case and works on substrings: "MOON" finds "Blue Moon" and "Moonlight",
        // and the item with a null name is skipped without error.
        assertEquals(Arrays.asList("Blue Moon", "Moonlight"), names(SpotifyUtils.filterList("MOON", songs)));
        // An empty query matches nothing rather than everything.
        assertTrue(SpotifyUtils.filterList("", songs).getList().isEmpty());
        assertNull(SpotifyUtils.filterList("moon", null));

        // The signed-in user's id comes from the JSON stored under spotify_user_info; commit
        // writes it before the filter reads it.
        SpotifyManager.getPreferences().edit().putString("spotify_user_info", "{\"user\":{\"id\":\"ana\"}}").commit();
        LPPlayMusicList playlists = GsonUtil.fromJson("{\"items\":[{\"id\":\"p1\",\"type\":\"playlist\",\"name\":\"Mine\",\"owner\":{\"id\":\"ana\"}},"
                + "{\"id\":\"p2\",\"type\":\"playlist\",\"name\":\"Theirs\",\"owner\":{\"id\":\"bo\"}}]}", SpotifyRequestResult.class).getLPPlayMusicList(null);
        // Only the playlist whose owner id equals that user id, "ana", is kept.
        assertEquals(Arrays.asList("Mine"), names(SpotifyUtils.myPlaylistsOnly(playlists)));
    }

    @Test
    public void uriWindowTakesUpToAHundredEitherSide() {
        List<SpotifyPlayItem> items = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            items.add(GsonUtil.fromJson("{\"uri\":\"spotify:track:" + i + "\"}", SpotifyPlayItem.class));
        }
        LPPlayMusicList queue = list(items.toArray(new SpotifyPlayItem[0]));
        // With 250 items at index 200 the window runs from 100 to 249, 150 URIs, and at index 0 it
        // holds 100; both fit a range from index minus 100 up to but not including index plus 100,
        // clipped to the list.
        List<String> window = SpotifyUtils.uriWindow(queue, 200);
        assertEquals(150, window.size());
        assertEquals("spotify:track:100", window.get(0));
        assertEquals("spotify:track:249", window.get(149));
        assertEquals(100, SpotifyUtils.uriWindow(queue, 0).size());
        // An index outside the list gives null.
        assertNull(SpotifyUtils.uriWindow(queue, -1));
        assertNull(SpotifyUtils.uriWindow(queue, 350));
    }

    @Test
    public void formatsDatesAndDurations() {
        assertEquals("00:59", SpotifyUtils.formatDuration(59));
        // 3725 s is 1 h 2 min 5 s; the hours field appears only when non-zero, as 59 gives
        // "00:59".
        assertEquals("01:02:05", SpotifyUtils.formatDuration(3725));
        // A parsed release date is followed by " · " and the length in hours and minutes; the
        // upper-case flag capitalises everything and shortens the year to two digits.
        assertEquals("Mar 5 2020 · 1 hr 2 min", SpotifyUtils.formatAlbumInfo("2020-03-05", 3725, false));
        assertEquals("MAR 5 20 · 45 MIN", SpotifyUtils.formatAlbumInfo("2020-03-05", 2700, true));
        // A date that doesn't parse leaves only the length.
        assertEquals("45 min", SpotifyUtils.formatAlbumInfo("soon", 2700, false));

        // A timestamp for now gives "today", an older one a short month, day and year, and a null
        // date leaves only the second argument.
        String now = java.time.Instant.now().toString(); // as the service gives it, in UTC
        assertEquals("Added at today · Blue", SpotifyUtils.formatAddedDate(now, "Blue"));
        assertEquals("Added at Mar 5, 2020 · Blue", SpotifyUtils.formatAddedDate("2020-03-05T10:00:00Z", "Blue"));
        assertEquals("Blue", SpotifyUtils.formatAddedDate(null, "Blue"));
    }

    @Test
    public void stateChangeIsBroadcastLocally() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> messages = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                messages.add(intent.getStringExtra("com.zentalia.lpmsspotifyui.StateChangeMessage"));
            }
        }, new IntentFilter("com.zentalia.lpmsspotifyui.StateChange"));
        SpotifyUtils.sendStateChange("logout");
        // Local broadcasts are delivered through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("logout"), messages);
    }
}
