/*
 * Exercises the streaming-service UI pieces under Robolectric: the login WebView's redirect
 * handling, the TidalHomeData menus, sort indexes and track filter, adding a track to a playlist
 * from a pushed page, and TidalViewHolderFactory building holders for PlayListAdapter. setUp gives
 * each test a resumed activity with an attached host fragment and a signed-in user 7, whose id
 * then appears in the menu paths. The playlist test points TidalService at a local TidalServer
 * through the tidal.server system property and removes that property again in a finally block.
 * tracks() builds the three-track list that the filter and adapter tests share.
 */
package com.app.tidalui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.tidalui.adapter.TidalViewHolderFactory;
import com.app.tidalui.holder.ArtistsGalleryViewHolder;
import com.app.tidalui.holder.DefaultViewHolder;
import com.app.tidalui.holder.GalleryViewHolder;
import com.app.tidalui.holder.IntactViewHolder;
import com.app.tidalui.listener.TidalPlayCallback;
import com.app.tidalui.util.TidalHomeData;
import com.galsaza.HiFly.R;
import com.musicapp.radio.adapter.PlayListAdapter;
import com.musicapp.preset.util.GsonUtil;
import com.renlatra.service.TidalService;
import com.renlatra.service.TidalServiceTest;
import com.renlatra.standin.TidalServer;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;
import com.zentalia.lpmstidal.account.TidalLoginWebView;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidal.callback.LoginCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The Tidal screens' parts: sign-in page, menus, sort and filter, the add-to-playlist flow and the list items. */
@RunWith(RobolectricTestRunner.class)
public class TidalUiTest {
    /**
     * Rebuilt for every test, so no fragment or view state carries over between tests.
     */
    private FragmentActivity activity;
    /**
     * Parent fragment for the pages opened in addFromPage and the fragment passed to the holder
     * factory.
     */
    private Fragment host;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so fragments can be added
        // to it right away.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = new Fragment();
        // commitNow adds the host synchronously; FragmentNavigator.addFragment needs it attached
        // before a page can be pushed over it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // User 7 is the id that shows up in the my-music paths, for example
        // "users/7/favorites/tracks", and ann's token is also registered on TidalServer in the
        // playlist test.
        TidalServiceTest.signIn(7, "ann", "tok-ann", 86400);
    }

    /**
     * Three tracks: 187 s, 3725 s and a third with no duration; the list's header title "Tracks"
     * and path "tracks" are what the filter and the section's more button read back.
     */
    static LPPlayMusicList tracks() {
        String json = "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":3,\"items\":[{\"id\":\"101\",\"title\":\"Love Song\","
                + "\"duration\":187},{\"id\":\"102\",\"title\":\"Lovely Day\",\"duration\":3725},{\"id\":\"103\",\"title\":\"Rain\"}]}";
        return GsonUtil.fromJson(json, TidalPlayList.class).getLPPlayMusicList("Tracks", "intact", "tracks", 5);
    }

    @Test
    public void loginPageReportsTheCodeOrACancel() {
        // With a null second argument the URL must still start with this exact query; passing url
        // as the message shows the actual value when the check fails.
        String url = TidalUrls.getLoginUrl("client-1", null);
        assertTrue(url, url.startsWith("https://login.renlatra.com/authorize?lang=en&response_type=code"
                + "&redirect_uri=https://redirect.example/alexa.php&client_id=client-1&state=login_state"));
        // An array so the anonymous callback can record which of its three methods ran last, and
        // with what.
        final String[] seen = new String[1];
        LoginCallback callback = new LoginCallback() {
            public void onSuccess(String code) {
                seen[0] = "code " + code;
            }

            public void onError(Exception error) {
                seen[0] = "error " + error.getMessage();
            }

            public void onCancel() {
                seen[0] = "cancel";
            }
        };
        WebView webView = new WebView(activity);
        TidalLoginWebView.setupLoginWebView(activity, webView, callback);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Pages that are not the redirect are left for the WebView to load (false), and no
        // callback fires.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://login.renlatra.com/next?code=x"));
        assertNull(seen[0]);
        // The redirect is intercepted (true), and its code parameter reaches onSuccess.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://redirect.example/alexa.php?code=abc123&state=login_state"));
        assertEquals("code abc123", seen[0]);
        // A redirect carrying error=access_denied counts as the user cancelling: onCancel runs,
        // not onError.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "https://redirect.example/alexa.php?error_description=Access+not+permitted.&error=access_denied"));
        assertEquals("cancel", seen[0]);
        // A null WebView goes to onError with the message "WebView is null".
        TidalLoginWebView.setupLoginWebView(activity, null, callback);
        assertEquals("error WebView is null", seen[0]);
    }

    @Test
    public void menusSortOrderAndFilter() {
        // Six home headers; the last, "Account", is the one flagged as home data.
        List<TidalHeader> home = TidalHomeData.getHomeHeaders();
        assertEquals(6, home.size());
        assertEquals("What's New", home.get(0).getHeadTitle());
        assertEquals("featured", home.get(0).getPath());
        assertEquals(R.drawable.sourcemanage_tidalhome_002, home.get(0).getImage());
        assertEquals("Account", home.get(5).getHeadTitle());
        assertTrue(home.get(5).isHomeData());
        // Index 2 is the favourite-tracks entry, with item type 5; index 3 uses the
        // Artists_Gallery layout.
        List<TidalHeader> mine = TidalHomeData.getMyMusicHeaders();
        assertEquals("Tracks", mine.get(2).getHeadTitle());
        assertEquals("users/7/favorites/tracks", mine.get(2).getPath());
        assertEquals(5, mine.get(2).getItemType());
        assertEquals("Artists_Gallery", mine.get(3).getLayoutType());

        // DATE is the name before any index is stored; index 4 gives ARTIST.
        assertEquals("DATE", TidalHomeData.getSortName("tidal_playlist_tracks_order"));
        TidalHomeData.setSortIndex("tidal_playlist_tracks_order", 4);
        assertEquals("ARTIST", TidalHomeData.getSortName("tidal_playlist_tracks_order"));
        // Index 9 is kept as given, yet has no name, so getSortName falls back to DATE.
        TidalHomeData.setSortIndex("tidal_playlist_tracks_order", 9);
        assertEquals(9, TidalHomeData.getSortIndex("tidal_playlist_tracks_order"));
        assertEquals("DATE", TidalHomeData.getSortName("tidal_playlist_tracks_order"));

        LPPlayMusicList all = tracks();
        // "LOVE" matches "Love Song" and "Lovely Day" without regard to case and keeps their
        // order, so "Lovely Day" is second.
        LPPlayMusicList found = TidalHomeData.filterTracks("LOVE", all);
        assertEquals(2, found.getList().size());
        assertEquals("Lovely Day", found.getList().get(1).getTrackName());
        // The result gets a new header object that carries the same title.
        assertNotSame(all.getHeader(), found.getHeader());
        assertEquals("Tracks", found.getHeader().getHeadTitle());
        // An empty filter keeps all three tracks, but a list with no tracks yields null rather
        // than an empty result.
        assertEquals(3, TidalHomeData.filterTracks("", all).getList().size());
        all.setList(Collections.<TidalPlayItem>emptyList());
        assertNull(TidalHomeData.filterTracks("love", all));
    }

    @Test
    public void addingTracksFromAPageToastsAndGoesBack() throws Exception {
        // The system property makes TidalService send its requests to this local server until the
        // finally block clears it.
        TidalServer server = new TidalServer().start();
        System.setProperty("tidal.server", server.url());
        try {
            // The account and token match the user signed in by setUp, and track 103 "Rain" is the
            // one addFromPage adds.
            server.addUser(7, "ann", "GB", "HIFI", "tok-ann", "ref-ann");
            server.addItem("tracks", "103", "Rain", 200);
            // The new playlist's id is the uuid field of the create response body.
            TidalServiceTest.Answer created = TidalServiceTest.call(a -> TidalService.getInstance().createPlaylist("Mine", a)).ok();
            String id = new org.json.JSONObject(created.body).getString("uuid");

            // Success shows "Added successfully", and a fresh read of the playlist's items
            // confirms that "Rain" is there.
            assertEquals("Added successfully", addFromPage(id));
            TidalServiceTest.Answer items = new TidalServiceTest.Answer();
            TidalService.getInstance().getData(TidalUrls.getPlaylistItemsUrl(id), items);
            assertTrue(items.ok().body.contains("Rain"));

            // An unknown playlist id shows "Added failed" instead.
            assertEquals("Added failed", addFromPage("no-such-list"));
        } finally {
            server.stop();
            System.clearProperty("tidal.server");
        }
    }

    /** Opens a page over the host, adds track 103 from it and gives the toast once the page is gone. */
    private String addFromPage(String playlistId) throws InterruptedException {
        // Clears earlier toasts, so the wait loop below ends only on the toast from this add.
        ShadowToast.reset();
        Fragment page = new Fragment();
        FragmentNavigator.addFragment(host, page, true);
        // Runs the pending push so the page is attached before the add starts.
        activity.getSupportFragmentManager().executePendingTransactions();
        TidalHomeData.addTracksToPlaylist(page, playlistId, "103", false);
        // Waits at most 200 × 50 ms = 10 s, idling the main looper each round so callbacks posted
        // from the request can run and show the toast.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Applies any pending pop; the page has to be gone after a failed add as well as after a
        // successful one.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(page.isAdded());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void factoryMapsLayoutTypesToHoldersThatBindTheList() {
        // Slot 0 takes the item passed to playMusicItem, slot 1 the name and path passed to
        // openSection.
        final Object[] asked = new Object[2];
        TidalPlayCallback callback = new TidalPlayCallback() {
            public String getTitle() {
                return "Tidal";
            }

            public void playHeaderItem(TidalHeader header, TidalPlayItem item, int position) {
            }

            public void playMusicItem(LPPlayMusicList musicList, TidalPlayItem item) {
                asked[0] = item;
            }

            public void openSection(String name, String path) {
                asked[1] = name + " " + path;
            }

            public void refresh() {
            }
        };
        TidalViewHolderFactory factory = new TidalViewHolderFactory(host, callback);
        // Each row gives a layout type, the view type (a layout resource) the adapter must report,
        // and the holder class the factory must build. "INTACT" is written in capitals here and
        // "intact" below, and "Home" gets the reveal layout with DefaultViewHolder.
        Object[][] cases = {{"gallery", R.layout.item_new_tidal_gallery, GalleryViewHolder.class},
                {"INTACT", R.layout.item_new_tidal_intact, IntactViewHolder.class},
                {"Artists_Gallery", R.layout.item_new_tidal_artists_gallery, ArtistsGalleryViewHolder.class},
                {"Home", R.layout.item_new_tidal_reveal, DefaultViewHolder.class}};
        FrameLayout parent = new FrameLayout(activity);
        LPPlayMusicList list = tracks();
        for (Object[] c : cases) {
            PlayListAdapter adapter = new PlayListAdapter(factory, (String) c[0]);
            adapter.setMusicLists(Collections.singletonList(list));
            assertEquals(c[1], adapter.getItemViewType(0));
            BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
            assertSame(c[2], holder.getClass());
            adapter.bindViewHolder(holder, "INTACT".equals(c[0]) ? 1 : 0);
        }
        PlayListAdapter intact = new PlayListAdapter(factory, "intact");
        intact.setMusicLists(Collections.singletonList(list));
        assertEquals(3, intact.getItemCount());
        BaseViewHolder row = intact.createViewHolder(parent, intact.getItemViewType(1));
        intact.bindViewHolder(row, 1);
        // Row 1 is the second track, and its 3725 s appear as 01:02:05 (1 h, 2 min, 5 s).
        assertEquals("Lovely Day", ((TextView) row.itemView.findViewById(R.id.tidal_item_title)).getText().toString());
        assertEquals("01:02:05", ((TextView) row.itemView.findViewById(R.id.tidal_item_duration)).getText().toString());
        // Clicking the row passes the very same item object to playMusicItem.
        row.itemView.performClick();
        assertSame(list.getList().get(1), asked[0]);

        PlayListAdapter reveal = new PlayListAdapter(factory, "Reveal");
        reveal.setMusicLists(Collections.singletonList(list));
        BaseViewHolder section = reveal.createViewHolder(parent, reveal.getItemViewType(0));
        reveal.bindViewHolder(section, 0);
        // The reveal section joins all track titles with ", ", including the track with no
        // duration.
        assertEquals("Love Song, Lovely Day, Rain",
                ((TextView) section.itemView.findViewById(R.id.tidal_section_items)).getText().toString());
        View more = section.itemView.findViewById(R.id.tidal_section_more);
        // The more button calls openSection with the header's title and path, "Tracks" and
        // "tracks".
        more.performClick();
        assertEquals("Tracks tracks", asked[1]);
    }
}
