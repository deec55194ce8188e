/*
 * Runs TidalService and TidalAuth calls against a TidalServer started for each test, whose URL is
 * placed in the "tidal.server" system property. setUp adds two users with different subscriptions,
 * a few tracks, an album, an artist and a playlist, then signs the first user in. tearDown stops
 * the server and clears the property. Service calls answer asynchronously, so each test passes an
 * Answer and blocks until one of its callbacks fires. Failed requests arrive through onError, with
 * messages ending "error code = " and the HTTP status, which the tests match with endsWith.
 */
package com.renlatra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.renlatra.standin.TidalServer;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.account.TidalAuth;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidal.callback.PlaylistCallback;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.callback.TokenCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The Tidal module's jobs through TidalService and TidalAuth, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TidalServiceTest {
    /**
     * The tests expect requests built on this base, for example a missing album, to be answered by
     * the local server with its own status codes.
     */
    static final String API = "https://api.renlatra.com/v1/";
    private TidalServer server;
    /**
     * A singleton; the session it uses lives in TidalAuth, so signIn and clearSession change what
     * every later call sends.
     */
    private final TidalService service = TidalService.getInstance();

    /** Waits (bounded) for one answer of a service call. */
    public static class Answer implements PremiumStateCallback, PlaylistCallback, TokenCallback {
        /**
         * Count of one: the first callback releases await, and any later callback only overwrites
         * fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        public String body;
        String etag;
        List<LPPlayMusicList> lists;
        Exception error;

        /**
         * Stores the body and the ETag. The ETag is passed back into later playlist edits, where a
         * stale value is refused.
         */
        public void onResult(String body, String etag) {
            this.body = body;
            this.etag = etag;
            done.countDown();
        }

        public void onSuccess(List<LPPlayMusicList> lists) {
            this.lists = lists;
            done.countDown();
        }

        /**
         * A token answer goes into body, so ok().body reads the token the same way it reads a
         * response body.
         */
        public void onSuccess(String token) {
            this.body = token;
            done.countDown();
        }

        public void onError(Exception error) {
            this.error = error;
            done.countDown();
        }

        /**
         * Fails the test with "no answer" when nothing arrives within 10 seconds, and returns this
         * so reads can be chained.
         */
        public Answer await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }

        /**
         * Rethrows an error from onError as an AssertionError that keeps the cause, so
         * success-only checks fail with the service's message.
         */
        public Answer ok() throws InterruptedException {
            await();
            if (error != null) {
                throw new AssertionError(error.getMessage(), error);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new TidalServer().start();
        System.setProperty("tidal.server", server.url());
        server.addUser(7, "ann", "GB", "HIFI", "tok-ann", "ref-ann");
        server.addUser(8, "bob", "US", "FREE", "tok-bob", "ref-bob");
        server.addItem("tracks", "101", "Love Song", 187);
        server.addItem("tracks", "102", "Lovely Day", 250);
        server.addItem("tracks", "103", "Rain", 200);
        server.addItem("albums", "201", "Love Album", 0);
        server.addItem("artists", "301", "Lovers Band", 0);
        server.addItem("playlists", "p-1", "Love Mix", 0);
        // Ann is signed in with a one-day lifetime, so tests start with a token the server
        // accepts.
        signIn(7, "ann", "tok-ann", 86400);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tidal.server");
    }

    /**
     * Lets a one-line lambda hand a fresh Answer to the request and returns that Answer to await
     * on.
     */
    public static Answer call(java.util.function.Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        return answer;
    }

    /**
     * Clears the previous session before saving, so no field from an earlier user is left behind.
     * The refresh token is always "ref-" plus the name, matching what setUp gave the server. An
     * expiresIn of 0 makes the token count as expired, which the renewal test relies on.
     */
    public static void signIn(long id, String name, String token, long expiresIn) {
        TidalUserInfo.User user = new TidalUserInfo.User();
        user.setUserId(id);
        user.setUsername(name);
        TidalUserInfo info = new TidalUserInfo();
        info.setUser(user);
        info.setAccess_token(token);
        info.setRefresh_token("ref-" + name);
        info.setExpires_in(expiresIn);
        TidalAuth.clearSession();
        TidalAuth.saveUserInfo(info, true);
    }

    @Test
    public void pushedTokenIsDecryptedStoredAndGivesTheAccountAndSession() throws Exception {
        TidalAuth.clearSession();
        // The same 16 bytes serve as AES-128 key and IV, with CBC, PKCS5 padding and Base64
        // without line wraps. The info's access_token is set to this key, and the assertions show
        // updateAccessToken uses it to decrypt the pushed value to "tok-bob".
        String key = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        String pushed = Base64.encodeToString(cipher.doFinal("tok-bob".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        TidalUserInfo.User user = new TidalUserInfo.User();
        user.setUserId(8);
        user.setUsername("bob");
        TidalUserInfo info = new TidalUserInfo();
        info.setUser(user);
        info.setAccess_token(key);
        info.setExpires_in(86400);

        TidalAuth.updateAccessToken(info, pushed);

        // After the update, the account reports source "Tidal", the decrypted token, the name, and
        // the numeric user id as the string "8".
        LPAccount account = service.getAccount();
        assertEquals("Tidal", account.getSource());
        assertEquals("tok-bob", account.getToken());
        assertEquals("bob", account.getUserName());
        assertEquals("8", account.getUserId());
        Answer token = new Answer();
        TidalAuth.getAccessToken(token);
        assertEquals("tok-bob", token.ok().body);
        // the session id is fetched in the background and stored with the user
        for (int i = 0; i < 100 && TidalAuth.getUserInfo().getSessionId() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(TidalAuth.getUserInfo().getSessionId());

        // Once the session is cleared there is no user info, the account has no token, and
        // getAccessToken fails with "error null account".
        TidalAuth.clearSession();
        assertNull(TidalAuth.getUserInfo());
        assertNull(service.getAccount().getToken());
        Answer none = new Answer();
        TidalAuth.getAccessToken(none);
        assertEquals("error null account", none.await().error.getMessage());
    }

    @Test
    public void expiredTokenIsRenewedThroughTheAppsListener() throws Exception {
        // Expiry 0 forces a renewal: the new token must equal the one the server issued for user
        // 7, the refresh token is kept, and the premium URL accepts the new token.
        signIn(7, "ann", "tok-ann", 0);
        Answer token = new Answer();
        TidalAuth.getAccessToken(token);
        String renewed = token.ok().body;
        assertNotEquals("tok-ann", renewed);
        assertEquals(server.accessToken(7), renewed);
        assertEquals(renewed, TidalAuth.getUserInfo().getAccess_token());
        assertEquals("ref-ann", TidalAuth.getUserInfo().getRefresh_token());
        Answer page = new Answer();
        service.getData(TidalUrls.getPremiumUrl(), page);
        assertTrue(page.ok().body.contains("HIFI"));
    }

    @Test
    public void subscriptionDecidesPremiumAndQualityPerUser() throws Exception {
        // Ann's HIFI plan makes her premium with quality 1, and setQuality(3) reads back as 3.
        // After switching to bob's FREE plan, quality reads 0, so the earlier setting does not
        // carry over.
        call(a -> service.checkPremiumState(a)).await();
        assertTrue(service.isPremium());
        assertEquals(1, service.getCurrentQuality());
        service.setQuality(3);
        assertEquals(3, service.getCurrentQuality());

        signIn(8, "bob", "tok-bob", 86400);
        call(a -> service.checkPremiumState(a)).await();
        assertFalse(service.isPremium());
        assertEquals(0, service.getCurrentQuality());
    }

    @Test
    public void requestsCarryTheTokenAndReportFailuresWithTheStatus() throws Exception {
        Answer items = new Answer();
        service.getData(TidalUrls.getPlaylistItemsUrl("p-1") + "?offset=0", items);
        // The ETag comes back with its quotes, "\"0\"", for the playlist p-1, which has no items.
        assertEquals("\"0\"", items.ok().etag);
        assertEquals(0, new JSONObject(items.body).getInt("totalNumberOfItems"));

        Answer missing = new Answer();
        service.getData(API + "albums/nope/tracks", missing);
        assertTrue(missing.await().error.getMessage().endsWith("error code = 404"));

        // A token the server does not know is refused with 401, and the status reaches the error
        // message.
        signIn(7, "ann", "stolen", 86400);
        Answer denied = new Answer();
        service.getData(TidalUrls.getPremiumUrl(), denied);
        assertTrue(denied.await().error.getMessage().endsWith("error code = 401"));
    }

    @Test
    public void searchFindsEachTypeAndPagesWithLimitAndOffset() throws Exception {
        // Each case gives the search type, the expected first result, and the head type the header
        // should report; for example, artists give "Lovers Band" with head type 3.
        String[][] cases = {{"artists", "Lovers Band", "3"}, {"albums", "Love Album", "2"},
                {"playlists", "Love Mix", "1"}, {"tracks", "Love Song", "5"}};
        for (String[] c : cases) {
            Answer answer = new Answer();
            service.search("love", c[0], 10, 0, answer);
            LPPlayMusicList list = answer.ok().lists.get(0);
            assertEquals(c[1], list.getList().get(0).getTrackName());
            assertEquals(Integer.parseInt(c[2]), list.getHeader().getHeadType());
            assertTrue(((TidalHeader) list.getHeader()).isSearchData());
        }
        Answer first = new Answer();
        // Limit 1 at offset 0 returns only the first matching track.
        service.search("love", "tracks", 1, 0, first);
        List<LPPlayItem> tracks = first.ok().lists.get(0).getList();
        assertEquals(1, tracks.size());
        assertEquals("Love Song", tracks.get(0).getTrackName());

        // the text is sent whole, "&" and all
        server.addItem("tracks", "104", "R&B Classics", 180);
        Answer typed = new Answer();
        // This matches only if "r&b" reaches the server as one search term, so the "&" must be
        // encoded in the query.
        service.search("r&b", "tracks", 10, 0, typed);
        List<LPPlayItem> found = typed.ok().lists.get(0).getList();
        assertEquals(1, found.size());
        assertEquals("R&B Classics", found.get(0).getTrackName());
    }

    @Test
    public void sectionPageListsItsSectionsInOrder() throws Exception {
        // Sections are added to the page as tracks, playlists, then albums, but the result lists
        // playlists, albums, then tracks. Each header title is the upper-case type, and the path
        // joins page, section and type.
        server.addToPage("featured", "new", "tracks", "101", "102", "103");
        server.addToPage("featured", "new", "playlists", "p-1");
        server.addToPage("featured", "new", "albums", "201");
        TidalHeader header = new TidalHeader();
        header.setHeadTitle("What's New");
        header.setPath("featured");
        Answer answer = new Answer();
        service.getMultipleData(API + "featured", header, answer);
        List<LPPlayMusicList> lists = answer.ok().lists;
        assertEquals(3, lists.size());
        assertEquals("PLAYLISTS", lists.get(0).getHeader().getHeadTitle());
        assertEquals("ALBUMS", lists.get(1).getHeader().getHeadTitle());
        assertEquals("TRACKS", lists.get(2).getHeader().getHeadTitle());
        assertEquals("Rain", lists.get(2).getList().get(2).getTrackName());
        assertEquals("featured/new/tracks", ((TidalHeader) lists.get(2).getHeader()).getPath());

        Answer empty = new Answer();
        // A page with no sections comes back as an error rather than as an empty list.
        service.getMultipleData(API + "rising", header, empty);
        assertNotNull(empty.await().error);
    }

    @Test
    public void favouriteShowsOnTheNextReadAndGoesAfterRemoval() throws Exception {
        call(a -> service.addToFavorites("tracks", "102", a)).ok();
        Answer read = new Answer();
        service.getData(TidalUrls.getFavoritesUrl("tracks"), read);
        assertTrue(read.ok().body.contains("Lovely Day"));

        call(a -> service.removeFavorite("tracks", "102", a)).ok();
        Answer after = new Answer();
        service.getData(TidalUrls.getFavoritesUrl("tracks"), after);
        assertFalse(after.ok().body.contains("Lovely Day"));

        // Adding an id the server does not have produces an error.
        assertNotNull(call(a -> service.addToFavorites("tracks", "999", a)).await().error);
    }

    @Test
    public void playlistIsCreatedFilledEmptiedAndDeleted() throws Exception {
        Answer created = new Answer();
        service.createPlaylist("Road Trip", created);
        String id = new JSONObject(created.ok().body).getString("uuid");

        // The first add uses the ETag returned by create. The ETag read afterwards equals the one
        // the add returned.
        Answer added = call(a -> service.addItemToPlaylist(id, "103", created.etag, a)).ok();
        Answer items = new Answer();
        service.getData(TidalUrls.getPlaylistItemsUrl(id), items);
        assertTrue(items.ok().body.contains("Rain"));
        assertEquals(added.etag, items.etag);

        Answer stale = new Answer();
        // Removing with the ETag from before the add is refused with 412. The same removal
        // succeeds with the current ETag from the read.
        service.removeItemFromPlaylist(id, 0, created.etag, stale);
        assertTrue(stale.await().error.getMessage().endsWith("error code = 412"));

        call(a -> service.removeItemFromPlaylist(id, 0, items.etag, a)).ok();
        Answer emptied = new Answer();
        service.getData(TidalUrls.getPlaylistItemsUrl(id), emptied);
        assertFalse(emptied.ok().body.contains("Rain"));

        call(a -> service.deletePlaylist(id, a)).ok();
        Answer gone = new Answer();
        service.getData(TidalUrls.getPlaylistUrl(id), gone);
        // Once deleted, the playlist's own URL answers 404.
        assertTrue(gone.await().error.getMessage().endsWith("error code = 404"));
    }
}
