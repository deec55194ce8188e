/*
 * Runs each QingtingApi request against a local MusicServicesStandIn, whose URL the class puts in
 * the HttpClient.SERVICES_URL system property before the first test and clears after the last.
 * Every request answers through an Answer, which completes one future with the items, the detail,
 * the token or the error. The test then blocks on that future for up to ten seconds. The tests
 * cover browsing pages, the detail of a single programme, category tags and tag groups, searches
 * of all kinds or of one kind, the access token, and failed requests.
 */
package com.galsaza.action.qingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.qingting.AccessToken;
import com.galsaza.model.qingting.AlbumItem;
import com.galsaza.model.qingting.MediaItem;
import com.galsaza.model.qingting.ProgramItem;
import com.galsaza.model.qingting.Tag;
import com.galsaza.model.qingting.TagGroup;
import com.galsaza.model.qingting.search.LiveProgramDoc;
import com.galsaza.model.qingting.search.OnDemandChannelDoc;
import com.galsaza.model.qingting.search.ProgramDoc;
import com.galsaza.model.qingting.search.SearchDoc;
import com.galsaza.standin.MusicServicesStandIn;
import com.galsaza.utils.http.HttpClient;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QingtingApiTest {
    /**
     * One instance serves every test in the class; it is started once before the first test and
     * stopped after the last.
     */
    private static MusicServicesStandIn standIn;

    @BeforeClass
    public static void startServices() throws Exception {
        // Port 0 picks a free port; url() then gives the address that HttpClient must call.
        standIn = MusicServicesStandIn.start(0);
        System.setProperty(HttpClient.SERVICES_URL, standIn.url());
    }

    @AfterClass
    public static void stopServices() {
        standIn.stop();
        // Clearing the property keeps later test classes from sending their requests here.
        System.clearProperty(HttpClient.SERVICES_URL);
    }

    /** Answers of the callbacks: the page's items, or the error. */
    private static class Answer implements QingtingApi.PageCallback, QingtingApi.DocCallback,
            QingtingApi.CategoryCallback, QingtingApi.DetailCallback, QingtingApi.TokenCallback {
        /**
         * Completes once: a second callback on the same Answer cannot replace the first result,
         * because complete returns false after the first.
         */
        final CompletableFuture<Object> result = new CompletableFuture<Object>();
        /**
         * Set before the future completes, so a read of total after get() sees the value that
         * onPage stored.
         */
        int total;

        @Override public void onPage(int numberAll, List items) { total = numberAll; result.complete(items); }
        @Override public void onSuccess(List<Tag> items) { result.complete(items); }
        @Override public void onDetail(MediaItem item) { result.complete(item); }
        @Override public void onToken(AccessToken token) { result.complete(token); }
        /**
         * The error completes the future as a value and is not thrown, so tests check it with
         * instanceof.
         */
        @Override public void onError(Throwable e) { result.complete(e); }

        @SuppressWarnings("unchecked")
        <T> T get() throws Exception {
            return (T) result.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void browsesChannelsAlbumsProgrammesAndTags() throws Exception {
        Answer live = new Answer();
        QingtingApi.fetchChannelList("/media/channellives", live);
        List<MediaItem> channels = live.get();
        // numberAll is the full count of three channels; index 1 also carries a subtitle, a stream
        // URL and a thumbnail map keyed by size.
        assertEquals(3, live.total);
        assertEquals("Hit FM", channels.get(1).title);
        assertEquals("The pop hits of the week", channels.get(1).subtitle);
        assertEquals("http://lhttp.qingting.fm/live/1387/64k.mp3", channels.get(1).url);
        assertEquals("/thumbs/387_200.jpg", channels.get(1).thumbs.get("thumb200"));

        Answer music = new Answer();
        QingtingApi.fetchMediaItemPage("/media/category/channels", 2, 1, 6, music);
        List<MediaItem> secondPage = music.get();
        // This page reports numberAll as 2 and starts with "Classic FM".
        assertEquals(2, music.total);
        assertEquals("Classic FM", secondPage.get(0).title);

        Answer albums = new Answer();
        QingtingApi.fetchChannelInfoPage("/media/category/albums", 7, 1, 10, albums);
        // Album pages return AlbumItem entries, which add the latest programme and a summary to
        // the MediaItem fields.
        AlbumItem album = (AlbumItem) albums.<List<MediaItem>>get().get(0);
        assertEquals("Bedtime Stories", album.title);
        assertEquals("The Fox", album.latestProgram);
        assertEquals("Stories for children", album.summary);

        Answer programs = new Answer();
        QingtingApi.fetchProgramPage("/media/album/programs", 2001, 1, 10, programs);
        List<MediaItem> items = programs.get();
        assertEquals("http://od.qingting.fm/vod/2001/fox.m4a", items.get(0).url);
        // Programme pages mix an on-demand ProgramItem that has a duration with an entry whose URL
        // is a live stream.
        assertEquals(600, ((ProgramItem) items.get(0)).duration);
        assertEquals("http://lhttp.qingting.fm/live/5002/64k.mp3", items.get(1).url);

        Answer detail = new Answer();
        // A single programme is fetched by id and type, and arrives through onDetail.
        QingtingApi.fetchProgramDetail(30003, "program_ondemand", detail);
        ProgramItem nocturnes = detail.get();
        assertEquals("Nocturnes", nocturnes.title);
        assertEquals("http://od.qingting.fm/vod/2002/nocturnes.m4a", nocturnes.url);

        Answer categories = new Answer();
        QingtingApi.fetchCategories("/media/categories", categories);
        List<Tag> tags = categories.get();
        assertEquals(3, tags.size());
        assertEquals("Stories", tags.get(2).name);

        Answer groups = new Answer();
        QingtingApi.fetchTagGroups("/media/attributes", groups);
        List<Tag> flat = groups.get();
        // Groups come back flattened into one list: a header entry followed by its tags, so
        // entries 0 and 3 are headers and entry 2 is a tag.
        assertEquals(6, flat.size());
        assertTrue(((TagGroup) flat.get(0)).header);
        assertEquals("Shanghai", flat.get(2).name);
        assertFalse(((TagGroup) flat.get(2)).header);
        assertTrue(((TagGroup) flat.get(3)).header);
    }

    @Test
    public void searchesAllKindsAndEachKind() throws Exception {
        Answer all = new Answer();
        // A query matching one programme gives a single ProgramDoc that names its parent album and
        // carries the album's id.
        QingtingApi.fetchSearchResults("/search", "fox", all);
        List<SearchDoc> docs = all.get();
        assertEquals(1, docs.size());
        ProgramDoc fox = (ProgramDoc) docs.get(0);
        assertEquals("Bedtime Stories", fox.parentName);
        assertEquals(2001, fox.parentId);

        Answer mixed = new Answer();
        QingtingApi.fetchSearchResults("/search", "e", mixed);
        List<SearchDoc> found = mixed.get();
        // live channels first, then albums, then programmes
        assertTrue(found.get(0) instanceof LiveProgramDoc);
        assertTrue(found.get(found.size() - 1) instanceof ProgramDoc);

        Answer live = new Answer();
        // Each per-kind search returns only documents of that kind, for example a LiveProgramDoc
        // with its stream URL and category.
        QingtingApi.fetchLiveChannels("/search", "classic", live);
        LiveProgramDoc classic = (LiveProgramDoc) live.<List<SearchDoc>>get().get(0);
        assertEquals("http://lhttp.qingting.fm/live/1388/64k.mp3", classic.url);
        assertEquals("Music", classic.categoryName);

        Answer onDemand = new Answer();
        QingtingApi.fetchOnDemandChannels("/search", "piano", onDemand);
        assertEquals("An hour of piano music",
                ((OnDemandChannelDoc) onDemand.<List<SearchDoc>>get().get(0)).description);

        Answer programs = new Answer();
        QingtingApi.fetchOnDemandPrograms("/search", "owl", programs);
        assertEquals("The Owl", programs.<List<SearchDoc>>get().get(0).title);
        // total counts the matches, 1 for "owl".
        assertEquals(1, programs.total);

        Answer none = new Answer();
        QingtingApi.fetchLiveChannels("/search", "nothing like it", none);
        // No match still calls onPage, but with null items and a total of 0, not with an empty
        // list.
        assertNull(none.get());
        assertEquals(0, none.total);
    }

    @Test
    public void fetchesAnAccessToken() throws Exception {
        Answer token = new Answer();
        QingtingApi.fetchAccessToken(token);
        // The returned access token is 32 characters long.
        assertEquals(32, token.<AccessToken>get().accessToken.length());
    }

    @Test
    public void reportsAFailedRequest() throws Exception {
        Answer missing = new Answer();
        // An unknown path arrives as onError with an Exception and produces no page.
        QingtingApi.fetchChannelList("/media/no-such-list", missing);
        assertTrue(missing.get() instanceof Exception);

        Answer noDetail = new Answer();
        // An unknown programme id likewise ends in onError.
        QingtingApi.fetchProgramDetail(99, "program_ondemand", noDetail);
        assertTrue(noDetail.get() instanceof Exception);
    }
}
