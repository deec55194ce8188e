/*
 * Static helpers that build the fixed menu lists for the home and library screens and that sort
 * and filter music lists for display. The menu builders pair up parallel arrays of titles, paths,
 * layouts and icons by index, so the arrays in each group must stay the same length and order.
 * Sort orders are stored per key in shared preferences through getSortOrder and setSortOrder, and
 * sortList maps the stored number onto a comparator. Other helpers format durations and dates for
 * labels, send a local state-change broadcast, and collect a window of track URIs around a
 * position.
 */
package com.zentalia.spotify.ui;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.musicapp.config.AppConfig;
import com.musicapp.preset.util.PreferenceUtil;
import com.media.spotify.SpotifyDrawables;
import com.media.spotify.SpotifyStrings;
import com.media.spotify.url.SpotifyUrlBuilder;
import com.media.spotify.SpotifyManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SpotifyUtils {

    /**
     * Case-insensitive comparison shared by the sortList comparators; empty or null values sort
     * first.
     */
    static int compareTitles(String title1, String title2) {
        return compareIgnoreCase(title1, title2);
    }

    private static int[] homeIcons() {
        // Entries line up by index with homeTitles, homePaths and homeLayouts, and buildHomeList
        // reads all four arrays at the same index.
        return new int[]{
                SpotifyDrawables.lpms_icon_recently_played,
                SpotifyDrawables.lpms_icon_playlist,
                SpotifyDrawables.lpms_icon_album,
                SpotifyDrawables.lpms_icon_browse,
                SpotifyDrawables.lpms_icon_like,
                SpotifyDrawables.lpms_icon_user
        };
    }

    private static String[] homeLayouts() {
        return new String[]{
                "Home List",
                "Home List",
                "Home List",
                "Home List",
                "Home List",
                "Home List"
        };
    }

    private static String[] homeTitles() {
        return new String[]{
                AppConfig.getString(SpotifyStrings.spotify_Recently_played),
                AppConfig.getString(SpotifyStrings.spotify_Playlist_for_you),
                AppConfig.getString(SpotifyStrings.spotify_Album_for_you),
                AppConfig.getString(SpotifyStrings.spotify_Browse_all),
                AppConfig.getString(SpotifyStrings.spotify_Your_library),
                AppConfig.getString(SpotifyStrings.spotify_Account),
        };
    }

    private static String[] homePaths() {
        // The last two rows, library and account, get no URL; buildHomeList marks them by their
        // position instead.
        return new String[]{
                SpotifyUrlBuilder.buildUrl("me/player/recently-played?"),
                SpotifyUrlBuilder.buildUrl("browse/featured-playlists?"),
                SpotifyUrlBuilder.buildUrl("browse/new-releases?"),
                SpotifyUrlBuilder.buildUrl("browse/categories?"),
                "",
                "",
        };
    }

    public static List<LPPlayMusicList> buildLibraryLists() {
        List<LPPlayMusicList> libraryLists = new ArrayList<>();

        // The music section comes first and the podcast section second.
        libraryLists.add(buildLibraryList());
        libraryLists.add(buildPodcastList());

        return libraryLists;
    }

    private static LPPlayMusicList buildLibraryList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(SpotifyManager.buildAccount());
        SpotifyHeader header = new SpotifyHeader();
        header.setMediaSource("ZentaliaSpotify");
        header.setHeadLessTitle(AppConfig.getString(SpotifyStrings.spotify_Your_library_Music));
        musicList.setHeader(header);
        List<LPPlayItem> list = new ArrayList<>();
        String[] titles = libraryTitles();
        String[] paths = libraryPaths();
        String[] layouts = libraryLayouts();
        int[] icons = libraryIcons();

        // The loop is bounded by titles, so the paths, icons and layouts arrays must be at least
        // as long; row 0 (Playlists) is the one marked as the library-playlists entry.
        for (int i = 0; i < titles.length; i++) {
            SpotifyPlayItem item = new SpotifyPlayItem();
            if (i == 0) {
                item.setYourLibraryPlaylists(true);
            }
            item.setPath(paths[i]);
            item.setTrackName(titles[i]);
            item.setIcon(icons[i]);
            item.setItemLayoutType(layouts[i]);
            // Only the music rows are flagged for library search; buildPodcastList leaves this
            // flag unset.
            item.setLibrarySearch(true);
            list.add(item);
        }
        musicList.setList(list);
        return musicList;
    }

    private static int[] libraryIcons() {
        return new int[]{
                SpotifyDrawables.lpms_icon_playlist,
                SpotifyDrawables.lpms_icon_artist,
                SpotifyDrawables.lpms_icon_album
        };
    }

    private static String[] libraryLayouts() {
        return new String[]{
                "Home List",
                "Home List",
                "Home List"
        };
    }

    private static String[] libraryTitles() {
        return new String[]{
                AppConfig.getString(SpotifyStrings.spotify_Playlists),
                AppConfig.getString(SpotifyStrings.spotify_Artists),
                AppConfig.getString(SpotifyStrings.spotify_Albums)
        };
    }

    private static String[] libraryPaths() {
        return new String[]{
                SpotifyUrlBuilder.buildUrl("me/playlists?"),
                SpotifyUrlBuilder.buildUrl("me/following?type=artist&"),
                SpotifyUrlBuilder.buildUrl("me/albums?")
        };
    }

    private static LPPlayMusicList buildPodcastList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(SpotifyManager.buildAccount());
        SpotifyHeader header = new SpotifyHeader();
        header.setMediaSource("ZentaliaSpotify");
        header.setHeadLessTitle(AppConfig.getString(SpotifyStrings.spotify_Your_library_Podcasts));
        musicList.setHeader(header);
        List<LPPlayItem> list = new ArrayList<>();
        String[] titles = podcastTitles();
        String[] paths = podcastPaths();
        String[] layouts = podcastLayouts();
        int[] icons = podcastIcons();
        for (int i = 0; i < titles.length; i++) {
            SpotifyPlayItem item = new SpotifyPlayItem();
            item.setPath(paths[i]);
            item.setTrackName(titles[i]);
            item.setIcon(icons[i]);
            item.setItemLayoutType(layouts[i]);
            // Episodes, at index 0, is flagged as the library-episode row, and Shows gets false.
            item.setYourLibraryEpisode(i == 0);
            list.add(item);
        }
        musicList.setList(list);
        return musicList;
    }

    private static int[] podcastIcons() {
        return new int[]{
                SpotifyDrawables.lpms_icon_episode,
                SpotifyDrawables.lpms_icon_show
        };
    }

    private static String[] podcastLayouts() {
        return new String[]{
                "Home List",
                "Home List"
        };
    }

    private static String[] podcastTitles() {
        return new String[]{
                AppConfig.getString(SpotifyStrings.spotify_Episodes),
                AppConfig.getString(SpotifyStrings.spotify_Shows)
        };
    }

    private static String[] podcastPaths() {
        return new String[]{
                SpotifyUrlBuilder.buildUrl("me/episodes?"),
                SpotifyUrlBuilder.buildUrl("me/shows?")
        };
    }

    public static List<LPPlayMusicList> buildHomeList() {
        List<LPPlayMusicList> lists = new ArrayList<>();

        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(SpotifyManager.buildAccount());
        SpotifyHeader header = new SpotifyHeader();
        header.setMediaSource("ZentaliaSpotify");
        list.setHeader(header);
        List<LPPlayItem> playList = new ArrayList<>();
        String[] titles = homeTitles();
        String[] paths = homePaths();
        String[] layouts = homeLayouts();
        int[] icons = homeIcons();
        // Flags are set by position counted from the end. With six titles, index 5 is the account
        // row, 4 the library row, 3 browse-all and 0 recently played, so inserting a row changes
        // which row each flag lands on.
        for (int i = 0; i < titles.length; i++) {
            SpotifyPlayItem item = new SpotifyPlayItem();
            item.setPath(paths[i]);
            item.setTrackName(titles[i]);
            item.setIcon(icons[i]);
            item.setItemLayoutType(layouts[i]);
            item.setRecentlyPlayed(i == 0);
            item.setAccount(i == titles.length - 1);
            item.setYourLibrary(i == titles.length - 2);
            item.setBrowseAll(i == titles.length - 3);

            playList.add(item);
        }
        list.setList(playList);
        lists.add(list);

        return lists;
    }

    /**
     * Returns null for a missing or empty list. Returns the input itself when the key is empty or
     * the stored order is 7, 0 or 1. Otherwise returns a new list with a cloned header and a
     * freshly built account.
     */
    public static LPPlayMusicList sortList(String sortKey, LPPlayMusicList musicList) {
        if (musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(sortKey)) {
            return musicList;
        }
        int sortOrder = getSortOrder(sortKey);
        LPPlayMusicList sortedList = new LPPlayMusicList();
        if (musicList.getHeader() != null) {
            sortedList.setHeader(((SpotifyHeader) musicList.getHeader()).cloneHeader());
        }
        sortedList.setAccount(SpotifyManager.buildAccount());

        // sort
        Comparator<SpotifyPlayItem> comparator;
        List<SpotifyPlayItem> list = new ArrayList<>();
        // Every element must be a SpotifyPlayItem, or this cast throws.
        for (LPPlayItem item : musicList.getList()) {
            list.add((SpotifyPlayItem) item);
        }
        // Orders 2 and 3 sort by track name, 5 by album name, and 4 and 6 by subtitle, all
        // ascending and case-insensitive.
        if (sortOrder == 3 || sortOrder == 2) {
            comparator = new Comparator<SpotifyPlayItem>() {
                @Override
                public int compare(SpotifyPlayItem o1, SpotifyPlayItem o2) {
                    return compareTitles(o1.getTrackName(), o2.getTrackName());
                }
            };
        } else if (sortOrder == 5) {
            comparator = new Comparator<SpotifyPlayItem>() {
                @Override
                public int compare(SpotifyPlayItem o1, SpotifyPlayItem o2) {
                    return compareTitles(o1.getAlbumName(), o2.getAlbumName());
                }
            };
        } else if (sortOrder == 6 || sortOrder == 4) {
            comparator = new Comparator<SpotifyPlayItem>() {
                @Override
                public int compare(SpotifyPlayItem o1, SpotifyPlayItem o2) {
                    return compareTitles(o1.getSubTitle(), o2.getSubTitle());
                }
            };
        } else if (sortOrder == 7 || sortOrder == 0 || sortOrder == 1) {
            return musicList;
        } else if (sortOrder == 8) {
            // Order 8 reverses the incoming order instead of sorting, so [A, B, C] becomes [C, B,
            // A]; any other unlisted order leaves the copy in its original order.
            Collections.reverse(list);
            comparator = null;
        } else {
            comparator = null;
        }

        if (comparator != null) {
            // Collections.sort is stable, so items that compare equal keep their previous relative
            // order.
            Collections.sort(list, comparator);
        }
        // sort end

        sortedList.setList(list);

        return sortedList;
    }

    /**
     * parse reads only the leading text that fits the pattern, so a trailing zone letter is
     * ignored. A null or unparsable value throws inside the try, and only the album name is
     * returned.
     */
    public static String formatAddedDate(String addedAt, String albumName) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            // the service gives the time in UTC ("...Z"); the labels and date below are local
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(addedAt);
            Date now = new Date();
            // This is local midnight on the day after the added date; the Date constructor rolls
            // over the day, so the 31st plus one becomes the 1st of the next month.
            Date nextDay = new Date(date.getYear(), date.getMonth(), date.getDate() + 1);
            // "Today" means the same local year, month and day; "yesterday" means the day after
            // the added date is today.
            if (date.getYear() == now.getYear() &&
                    date.getMonth() == now.getMonth()) {
                if (date.getDate() == now.getDate()) {
                    return "Added at today · " + albumName;
                }
            }
            if (nextDay.getYear() == now.getYear() && nextDay.getMonth() == now.getMonth()
                    && nextDay.getDate() == now.getDate()) {
                return "Added at yesterday·" + albumName;
            }
            // With the default locale, %tb gives the abbreviated month, %te the unpadded day and
            // %tY the four-digit year.
            String month = String.format("%tb", date);
            String day = String.format("%te", date);
            String year = String.format("%tY", date);
            return "Added at " + month + " " + day + ", " + year + " · " + albumName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albumName;
    }

    private static int compareIgnoreCase(String str1, String str2) {
        // Empty or null strings equal each other and sort before non-empty ones. Otherwise the
        // lowercased forms are compared character by character, so "apple" against "Banana"
        // compares "apple" with "banana" and returns a negative number.
        if (TextUtils.isEmpty(str1)) {
            return TextUtils.isEmpty(str2) ? 0 : -1;
        }
        if (TextUtils.isEmpty(str2)) {
            return 1;
        }
        String s1 = str1.toLowerCase();
        String s2 = str2.toLowerCase();
        return s1.compareTo(s2);
    }

    public static void sendStateChange(String message) {
        Intent intent = new Intent();
        intent.setAction("com.zentalia.lpmsspotifyui.StateChange");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.zentalia.lpmsspotifyui.StateChangeMessage", message);
        // LocalBroadcastManager delivers only within this process, to receivers registered with it
        // for this action.
        LocalBroadcastManager.getInstance(AppConfig.context).sendBroadcast(intent);
    }

    public static String formatDuration(long seconds) {
        // Minutes and seconds always get two digits, and hours appear only when there is at least
        // one: 3725 seconds gives 01:02:05, and 65 gives 01:05.
        long hours = seconds / 3600;
        long remainder = seconds % 3600;
        long minutes = remainder / 60;
        long secs = remainder % 60;
        if (hours <= 0) {
            return (minutes < 10 ? "0" : "") + minutes + ":" + (secs < 10 ? "0" : "") + secs;
        }
        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (secs < 10 ? "0" : "") + secs;
    }

    public static int getSortOrder(String type) {
        int order = PreferenceUtil.getInt(SpotifyManager.getPreferences(), type);
        // A negative stored value falls back to a default for that key: 7 for show episodes, 0 for
        // artists and 1 for everything else, all of which sortList treats as keeping the incoming
        // order.
        if (order < 0) {
            if ("spotify_show_episodes_order".equalsIgnoreCase(type)) {
                order = 7;
            } else if ("spotify_my_music_artists_order".equalsIgnoreCase(type)) {
                order = 0;
            } else {
                order = 1;
            }
        }
        return order;
    }

    public static void setSortOrder(String type, int value) {
        PreferenceUtil.putInt(SpotifyManager.getPreferences(), type, value);
    }

    /**
     * Keeps items whose track name contains the filter, ignoring case. An empty filter gives an
     * empty list, not the original one, and null or nameless items are dropped.
     */
    public static LPPlayMusicList filterList(String filter, LPPlayMusicList musicList) {
        if (musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return null;
        }
        LPPlayMusicList filteredList = new LPPlayMusicList();
        if (musicList.getHeader() != null) {
            filteredList.setHeader(((SpotifyHeader) musicList.getHeader()).cloneHeader());
        }
        filteredList.setAccount(SpotifyManager.buildAccount());

        List<SpotifyPlayItem> list = new ArrayList<>();
        for (LPPlayItem item : musicList.getList()) {
            if (!TextUtils.isEmpty(filter) && item != null && !TextUtils.isEmpty(item.getTrackName())) {
                String name = item.getTrackName().toLowerCase();
                filter = filter.toLowerCase();
                if (name.contains(filter)) {
                    list.add((SpotifyPlayItem) item);
                }
            }
        }
        filteredList.setList(list);

        return filteredList;
    }

    public static String formatAlbumInfo(String releaseDate, long duration, boolean isUpperCase) {
        // duration is in seconds: 4500 gives 75 minutes and 1 hour, so the text reads "1 hr 15
        // min".
        long minutes = duration / 60;
        long hours = minutes / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append(" hr ");
        }
        builder.append(minutes % 60).append(" min");

        String result = builder.toString();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The release date is added in front only when it parses as yyyy-MM-dd; a year-only
            // value throws here and leaves just the duration.
            Date date = sdf.parse(releaseDate);
            String month = String.format("%tb", date);
            String day = String.format("%te", date);
            // Upper-case mode also shortens the year to two digits before the whole text is
            // uppercased.
            String year = String.format(isUpperCase ? "%ty" : "%tY", date);

            result = month + " " + day + " " + year + " · " + result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isUpperCase ? result.toUpperCase() : result;
    }

    public static LPPlayMusicList myPlaylistsOnly(LPPlayMusicList playlist) {
        if (playlist == null) {
            return null;
        }

        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(SpotifyManager.buildAccount());
        // The header must be a SpotifyHeader and the item list must be non-null.
        list.setHeader(((SpotifyHeader)playlist.getHeader()).cloneHeader());
        List<LPPlayItem> items = playlist.getList();
        List<SpotifyPlayItem> byMyself = new ArrayList<>();
        for (LPPlayItem item : items) {
            if (item == null) {
                continue;
            }
            SpotifyPlayItem spotifyPlayItem = (SpotifyPlayItem) item;
            if (spotifyPlayItem.isMyPlaylist()) {
                byMyself.add(spotifyPlayItem);
            }
        }
        list.setList(byMyself);

        return list;
    }

    public static List<String> uriWindow(LPPlayMusicList list, int positionAbsolute) {
        if (list == null || list.getList() == null || list.getList().isEmpty() || positionAbsolute < 0) {
            return null;
        }
        // The window covers up to 100 items on each side of the position, clamped to the list:
        // position 30 in a 500-item list gives indices 0 to 129.
        int startIndex = positionAbsolute - 100;
        int endIndex = positionAbsolute + 100;
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex > list.getList().size()) {
            endIndex = list.getList().size();
        }

        // A position at or beyond the end of the list, such as 200 in a 50-item list, gives start
        // 100 and end 50, and so returns null.
        if (startIndex >= endIndex) {
            return null;
        }

        List<String> uris = new ArrayList<>();

        // The end index is exclusive, so the window holds at most 200 items: 100 before the
        // position, the item itself and 99 after.
        List<LPPlayItem> playItems = list.getList().subList(startIndex, endIndex);
        for (LPPlayItem playItem : playItems) {
            // Items of other types are skipped, so an entry's index in the result can differ from
            // its offset in the window.
            if (playItem instanceof SpotifyPlayItem) {
                uris.add(((SpotifyPlayItem) playItem).getUri());
            }
        }

        return uris;
    }
}
