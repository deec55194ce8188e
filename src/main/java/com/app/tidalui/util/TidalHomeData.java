/*
 * Supplies the fixed header lists for the Tidal home and My Music screens, the stored sort order
 * for lists, keyword filtering of tracks, and the add-to-playlist flow. The header builders
 * combine several parallel arrays by index into TidalHeader objects. The sort choice is an int
 * kept in TidalService's preferences and mapped to a sort name for request URLs. Adding tracks
 * chains two asynchronous TidalService calls, and their callbacks post the final UI work to the
 * main thread through MAIN.
 */
package com.app.tidalui.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.musicapp.config.AppConfig;
import com.musicapp.preset.util.ConsoleLog;
import com.musicapp.preset.util.PreferenceUtil;
import com.app.dialog.LoadingDialog;
import com.renlatra.service.TidalService;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmstidal.network.TidalUrls;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.app.tidalui.ImageIds;
import com.app.tidalui.TextIds;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.ArrayList;
import java.util.List;

public class TidalHomeData {
    /**
     * Bound to the main looper, so the dialog, message and navigation work posted below runs on
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static List<TidalHeader> getHomeHeaders() {
        List<TidalHeader> headers = new ArrayList<>();
        String[] homeTitles = getHomeTitles();
        String[] homePaths = getHomePaths();
        String[] homeLayouts = getHomeLayouts();
        int[] homeImages = getHomeImages();
        // The title array drives the loop; the path, layout and image arrays must keep the same
        // length and order, or headers get mismatched fields or an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < homeTitles.length; i++) {
            TidalHeader header = new TidalHeader();
            header.setPath(homePaths[i]);
            header.setHeadTitle(homeTitles[i]);
            header.setImage(homeImages[i]);
            // Only home headers are flagged as home data; getMyMusicHeaders leaves this unset.
            header.setHomeData(true);
            header.setLayoutType(homeLayouts[i]);
            header.setHeadTitle(homeTitles[i]);
            headers.add(header);
        }
        return headers;
    }

    private static int[] getHomeImages() {
        return new int[]{ImageIds.sourcemanage_tidalhome_002, ImageIds.sourcemanage_tidalhome_003, ImageIds.sourcemanage_tidalhome_005, ImageIds.sourcemanage_tidalhome_006, ImageIds.sourcemanage_tidalhome_007, ImageIds.sourcemanage_tidalhome_001};
    }

    private static String[] getHomeTitles() {
        return new String[]{AppConfig.getString(TextIds.new_tidal_What_s_New), AppConfig.getString(TextIds.new_tidal_TIDAL_Rising), AppConfig.getString(TextIds.new_tidal_Playlists), AppConfig.getString(TextIds.new_tidal_Genres), AppConfig.getString(TextIds.new_tidal_My_Music), AppConfig.getString(TextIds.new_tidal_Account)};
    }

    private static String[] getHomePaths() {
        // The last entry, for the account header, has an empty path.
        return new String[]{"featured", "rising", "moods", "genres", "users", ""};
    }

    private static String[] getHomeLayouts() {
        return new String[]{"Home", "Reveal", "Home_Gallery", "Home_Gallery", "Home", "Home"};
    }

    /**
     * Builds the four My Music headers in the same index-aligned way, adding an item type to each;
     * its layout names are the ones TidalViewHolderFactory.getLayoutId recognises.
     */
    public static List<TidalHeader> getMyMusicHeaders() {
        List<TidalHeader> headers = new ArrayList<>();
        String[] myMusicTitles = getMyMusicTitles();
        String[] myMusicPaths = getMyMusicPaths();
        String[] myMusicLayouts = getMyMusicLayouts();
        int[] myMusicImages = getMyMusicImages();
        int[] myMusicItemTypes = getMyMusicItemTypes();
        for (int i = 0; i < myMusicTitles.length; i++) {
            TidalHeader header = new TidalHeader();
            header.setPath(myMusicPaths[i]);
            header.setHeadTitle(myMusicTitles[i]);
            header.setImage(myMusicImages[i]);
            header.setLayoutType(myMusicLayouts[i]);
            header.setItemType(myMusicItemTypes[i]);
            header.setHeadTitle(myMusicTitles[i]);
            headers.add(header);
        }
        return headers;
    }

    private static int[] getMyMusicImages() {
        return new int[]{ImageIds.tidal_mymusic_002, ImageIds.tidal_mymusic_003, ImageIds.tidal_mymusic_004, ImageIds.tidal_mymusic_006};
    }

    private static String[] getMyMusicLayouts() {
        return new String[]{"intact", "Gallery", "intact", "Artists_Gallery"};
    }

    private static String[] getMyMusicTitles() {
        return new String[]{AppConfig.getString(TextIds.new_tidal_Playlists), AppConfig.getString(TextIds.new_tidal_Albums), AppConfig.getString(TextIds.new_tidal_Tracks), AppConfig.getString(TextIds.new_tidal_Artists)};
    }

    private static String[] getMyMusicPaths() {
        return new String[]{TidalUrls.getUserFavoritesPath("playlists"), TidalUrls.getUserFavoritesPath("albums"), TidalUrls.getUserFavoritesPath("tracks"), TidalUrls.getUserFavoritesPath("artists")};
    }

    /**
     * Paired by index with the titles Playlists, Albums, Tracks and Artists.
     */
    private static int[] getMyMusicItemTypes() {
        return new int[]{1, 2, 5, 3};
    }

    public static String getSortName(String key) {
        int sortIndex = getSortIndex(key);
        // Index 1 gives NAME, 2 INDEX, 3 ALBUM, 4 ARTIST and 5 RELEASE_DATE, while 0 and any other
        // value give DATE; a stored 4 yields "ARTIST" and a stored 9 yields "DATE".
        return sortIndex != 0 ? sortIndex != 1 ? sortIndex != 2 ? sortIndex != 3 ? sortIndex != 4 ? sortIndex != 5 ? "DATE" : "RELEASE_DATE" : "ARTIST" : "ALBUM" : "INDEX" : "NAME" : "DATE";
    }

    public static int getSortIndex(String key) {
        int index = PreferenceUtil.getInt(TidalService.getInstance().getPreferences(), key);
        // A negative stored value becomes 0, that is DATE; values above 5 pass through, and
        // getSortName maps them to DATE.
        if (index < 0) {
            return 0;
        }
        return index;
    }

    public static void setSortIndex(String key, int index) {
        // Stores the index without a range check; getSortIndex and getSortName turn any stored
        // value into a valid sort name.
        PreferenceUtil.putInt(TidalService.getInstance().getPreferences(), key, index);
    }

    // Returns a copy of the list holding only the tracks whose name contains the keyword
    public static LPPlayMusicList filterTracks(String keyword, LPPlayMusicList musicList) {
        // Returns null rather than an empty list when there is nothing to filter, so callers must
        // check for it.
        if (musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return null;
        }
        LPPlayMusicList filtered = new LPPlayMusicList();
        if (musicList.getHeader() != null) {
            // The filtered list gets the header's clone() instead of the same header object, and
            // it takes the service's current account rather than the source list's.
            filtered.setHeader(((TidalHeader) musicList.getHeader()).clone());
        }
        filtered.setAccount(TidalService.getInstance().getAccount());
        List<TidalPlayItem> items = new ArrayList<>();
        for (LPPlayItem item : musicList.getList()) {
            // Matching is a case-insensitive substring test, so "love" keeps "Lovely Day"; an
            // empty keyword keeps every named track, tracks with an empty or null name are
            // dropped, and a null keyword throws NullPointerException.
            if (item != null && !TextUtils.isEmpty(item.getTrackName()) && item.getTrackName().toLowerCase().contains(keyword.toLowerCase())) {
                // Matches are added as the same objects, not copies, and each must be a
                // TidalPlayItem or the cast throws ClassCastException.
                items.add((TidalPlayItem) item);
            }
        }
        filtered.setList(items);
        return filtered;
    }

    /**
     * Makes two requests. It first fetches the playlist's current items, ordered by the stored
     * tidal_playlist_tracks_order, then hands its ETag to addItemToPlaylist. A null fragment does
     * nothing and shows no dialog.
     */
    public static void addTracksToPlaylist(Fragment fragment, String playlistId, String trackIds, boolean closeOnFinish) {
        if (fragment == null) {
            return;
        }
        LoadingDialog.show(fragment.getActivity(), true, 10000L, AppConfig.getString(TextIds.new_tidal_Please_wait));
        // The sort name comes from the tidal_playlist_tracks_order preference through getSortName,
        // so a negative stored value requests DATE order.
        TidalService.getInstance().getData(TidalUrls.getOrderedPlaylistItemsUrl(playlistId, getSortName("tidal_playlist_tracks_order"), 0, 0), new AddTracksCallback(playlistId, trackIds, fragment, closeOnFinish));
    }

    /**
     * Every end state reports the result and dismisses the loading dialog, on the main thread. It also calls
     * FragmentNavigator.back on the fragment and, when closeOnFinish is set, hides and re-shows
     * the fragment.
     */
    static final class AddTracksCallback implements PremiumStateCallback {
        /**
         * The request values and the fragment are kept for the second request and for the UI work
         * in every end state.
         */
        final String playlistId;

        final String trackIds;

        final Fragment fragment;

        final boolean closeOnFinish;

        AddTracksCallback(String playlistId, String trackIds, Fragment fragment, boolean closeOnFinish) {
            this.playlistId = playlistId;
            this.trackIds = trackIds;
            this.fragment = fragment;
            this.closeOnFinish = closeOnFinish;
        }

        @Override
        public void onResult(String result, String etag) {
            // The body of the items response is ignored and only its etag goes forward; the
            // loading dialog stays up until AddTracksSuccessCallback reaches an end state.
            TidalService.getInstance().addItemToPlaylist(this.playlistId, this.trackIds, etag, new AddTracksSuccessCallback(this));
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // A failed fetch ends the flow here, without calling addItemToPlaylist.
            MAIN.post(() -> {
                ConsoleLog.show(AppConfig.context, AppConfig.getString(TextIds.new_tidal_Added_failed));
                LoadingDialog.show(this.fragment.getActivity(), false, 10000L, "Please wait");
                FragmentNavigator.back(this.fragment);
                // The hide and show pair runs only when closeOnFinish is set and a tab navigator
                // exists; otherwise only the back navigation happens.
                if (this.closeOnFinish && AppConfig.tabNavigator != null) {
                    AppConfig.tabNavigator.hideFragment(this.fragment);
                    AppConfig.tabNavigator.showFragment(this.fragment);
                }
            });
        }

        /**
         * A non-static inner class: owner is the AddTracksCallback that made the add request, and
         * it supplies the fragment and closeOnFinish.
         */
        class AddTracksSuccessCallback implements PremiumStateCallback {
            final AddTracksCallback owner;

            AddTracksSuccessCallback(AddTracksCallback addTracksCallback) {
                this.owner = addTracksCallback;
            }

            @Override
            public void onResult(String result, String etag) {
                // Success end state: the add request's result and etag are not read.
                MAIN.post(() -> {
                    ConsoleLog.show(AppConfig.context, AppConfig.getString(TextIds.new_tidal_Added_successfully));
                    LoadingDialog.show(this.owner.fragment.getActivity(), false, 10000L, "Please wait");
                    FragmentNavigator.back(this.owner.fragment);
                    if (this.owner.closeOnFinish && AppConfig.tabNavigator != null) {
                        AppConfig.tabNavigator.hideFragment(this.owner.fragment);
                        AppConfig.tabNavigator.showFragment(this.owner.fragment);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // The same UI steps as AddTracksCallback.onError and the success path; these three
                // end-state blocks repeat each other, so a change to one belongs in all three.
                e.printStackTrace();
                MAIN.post(() -> {
                    ConsoleLog.show(AppConfig.context, AppConfig.getString(TextIds.new_tidal_Added_failed));
                    LoadingDialog.show(this.owner.fragment.getActivity(), false, 10000L, "Please wait");
                    FragmentNavigator.back(this.owner.fragment);
                    if (this.owner.closeOnFinish && AppConfig.tabNavigator != null) {
                        AppConfig.tabNavigator.hideFragment(this.owner.fragment);
                        AppConfig.tabNavigator.showFragment(this.owner.fragment);
                    }
                });
            }
        }
    }
}
