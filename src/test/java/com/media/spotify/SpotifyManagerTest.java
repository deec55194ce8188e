package com.media.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.media.spotify.callback.ResponseCallback;
import com.media.spotify.standin.SpotifyStandIn;
import com.media.spotify.url.SpotifyUrlBuilder;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.AddToPlaylistTracksBean;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmstidal.callback.PlaylistCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The module against the service's stand-in, from the app's start (WAApplication initializes it). */
@RunWith(RobolectricTestRunner.class)
public class SpotifyManagerTest {
    private final SpotifyStandIn service = new SpotifyStandIn();

    @Before
    public void setUp() throws Exception {
        // start() returns the address the manager's URLs must use; every buildUrl call below
        // depends on this property.
        System.setProperty(SpotifyUrlBuilder.HOST_PROPERTY, service.start());
    }

    @After
    public void tearDown() {
        System.clearProperty(SpotifyUrlBuilder.HOST_PROPERTY);
        service.stop();
    }

    /** What the service's sign-in leaves in the module's preferences. */
    private void signIn(String id, String name, String country) {
        // commit() writes synchronously, so the next request already sees the new user. A later
        // signIn replaces the previous user.
        SpotifyManager.getPreferences().edit()
                .putString("spotify_user_info", service.signIn(id, name, country)).commit();
    }

    /** Runs one request and waits for its single answer: {body, error}. */
    private static String[] call(Consumer<ResponseCallback> request) throws InterruptedException {
        // Arrays hold the answer because the anonymous callback can only capture effectively final
        // variables.
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[2];
        int[] answers = new int[1];
        request.accept(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
                answers[0]++;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                // String.valueOf turns a null message into the text "null" rather than leaving the
                // slot empty.
                result[1] = String.valueOf(e.getMessage());
                answers[0]++;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The short pause after the first answer lets a stray second callback arrive, so the count
        // check can catch a request answered twice.
        Thread.sleep(50);
        assertEquals(1, answers[0]);
        return result;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static SpotifyPlayItem item(String type, String id) {
        // For example, item("track", "t1") gives uri "spotify:track:t1" and an href of
        // buildUrl("tracks/t1").
        return GsonUtil.fromJson("{\"type\":\"" + type + "\",\"trackId\":\"" + id + "\",\"uri\":\"spotify:" + type + ":" + id
                + "\",\"href\":\"" + SpotifyUrlBuilder.buildUrl(type + "s/" + id) + "\"}", SpotifyPlayItem.class);
    }

    private void addTrack(String id, String name, String albumId, String... artistIds) {
        StringBuilder artists = new StringBuilder();
        for (String artist : artistIds) {
            artists.append(artists.length() == 0 ? "" : ",").append("{\"id\":\"").append(artist).append("\",\"name\":\"").append(artist).append("\"}");
        }
        service.add("{\"id\":\"" + id + "\",\"type\":\"track\",\"name\":\"" + name + "\",\"duration_ms\":200000,\"artists\":[" + artists
                + "],\"album\":{\"id\":\"" + albumId + "\",\"name\":\"" + albumId + "\"}}");
    }

    @Test
    public void accountAndCountryComeFromTheStoredUser() throws Exception {
        // With no stored user, the country defaults to "US", the account has no user id, and the
        // token request fails.
        assertEquals("US", SpotifyManager.INSTANCE.getCountry());
        assertNull(SpotifyManager.buildAccount().getUserId());
        assertNotNull(call(SpotifyManager.INSTANCE::requestToken)[1]);

        signIn("ana", "Ana B", "SE");
        // The account is built only after a token has been fetched. Its token must match the
        // access_token in that answer, with the 3600-second expiry and the stored user's details.
        String[] token = call(SpotifyManager.INSTANCE::requestToken);
        LPAccount account = SpotifyManager.buildAccount();
        assertEquals("ZentaliaSpotify", account.getSource());
        assertEquals(json(token[0]).get("access_token").getAsString(), account.getToken());
        assertEquals(3600, account.getExpiredIn());
        assertEquals("Ana B", account.getUserName());
        assertEquals("ana", account.getUserId());
        assertNotNull(account.getRefreshToken());
        assertEquals("SE", SpotifyManager.INSTANCE.getCountry());
    }

    @Test
    public void readsSucceedOnlyForAnAnswerWithABody() throws Exception {
        // Without a stored user, reads fail before any request with "error null account".
        assertEquals("error null account", call(c -> SpotifyManager.INSTANCE.getItem(item("track", "t1"), c))[1]);
        signIn("ana", "Ana B", "SE");
        addTrack("t1", "Song", "al1", "ar1");

        assertEquals("Song", json(call(c -> SpotifyManager.INSTANCE.getItem(item("track", "t1"), c))[0]).get("name").getAsString());
        String[] missing = call(c -> SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("tracks/none"), c));
        assertNull(missing[0]);
        // A 404 gives no body. The error message is the service's JSON error text followed by "
        // error code = 404".
        assertTrue(missing[1], missing[1].startsWith("{\"error\"") && missing[1].endsWith(" error code = 404"));
    }

    @Test
    public void aTokenTheServerRefusesFailsEveryRequest() throws Exception {
        // A stored user holding only a refresh token the server rejects. Both reads and writes
        // fail with the server's 400.
        SpotifyManager.getPreferences().edit().putString("spotify_user_info", "{\"refresh_token\":\"revoked\"}").commit();
        assertTrue(call(c -> SpotifyManager.INSTANCE.getItem(item("track", "t1"), c))[1].endsWith("error code = 400"));
        assertTrue(call(c -> SpotifyManager.INSTANCE.postPlayItem(item("track", "t1"), c))[1].endsWith("error code = 400"));
    }

    @Test
    public void createsAndEditsAPlaylist() throws Exception {
        signIn("ana", "Ana B", "SE");
        addTrack("t1", "One", "al1", "ar1");
        addTrack("t2", "Two", "al1", "ar1");
        // The new playlist is owned by the signed-in user. Its id drives the edits that follow.
        JsonObject created = json(call(c -> SpotifyManager.INSTANCE.createPlaylist("Road trip", c))[0]);
        String id = created.get("id").getAsString();
        assertEquals("ana", created.getAsJsonObject("owner").get("id").getAsString());

        assertNotNull(call(c -> SpotifyManager.INSTANCE.addTracksToPlaylist(
                new AddToPlaylistTracksBean(Arrays.asList("spotify:track:t1", "spotify:track:t2")), id, c))[0]);
        // Adding two tracks and removing t1 must leave only t2 in the playlist.
        assertNotNull(call(c -> SpotifyManager.INSTANCE.removeTracksFromPlaylist(item("track", "t1"), id, c))[0]);
        JsonArray entries = json(call(c -> SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("playlists/" + id + "/tracks?"), c))[0])
                .getAsJsonArray("items");
        assertEquals(1, entries.size());
        assertEquals("t2", entries.get(0).getAsJsonObject().getAsJsonObject("track").get("id").getAsString());

        SpotifyPlayItem playlist = item("playlist", id);
        // The item's track name is sent as both the new name and the description. The visibility
        // stays as created.
        playlist.setTrackName("Road trip 2");
        assertNotNull(call(c -> SpotifyManager.INSTANCE.updatePlaylist(playlist, c))[0]);
        JsonObject changed = json(call(c -> SpotifyManager.INSTANCE.getItem(playlist, c))[0]);
        assertEquals("Road trip 2", changed.get("name").getAsString());
        assertEquals("Road trip 2", changed.get("description").getAsString());
        assertFalse(changed.get("public").getAsBoolean()); // created private, it stays private

        JsonArray mine = json(call(c -> SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("me/playlists?"), c))[0]).getAsJsonArray("items");
        assertEquals(id, mine.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void editsAreRefusedOnAnotherUsersPlaylist() throws Exception {
        // The playlist belongs to one user, and the edit comes from another signed-in user. The
        // service refuses it with 403, which reaches onError.
        signIn("bo", "Bo", "DK");
        String id = json(call(c -> SpotifyManager.INSTANCE.createPlaylist("Bo's", c))[0]).get("id").getAsString();
        signIn("ana", "Ana B", "SE");
        String[] refused = call(c -> SpotifyManager.INSTANCE.removeTracksFromPlaylist(item("track", "t1"), id, c));
        assertTrue(refused[1], refused[1].endsWith("error code = 403"));
    }

    @Test
    public void aLikeAndItsUndoShowOnTheNextRead() throws Exception {
        signIn("ana", "Ana B", "SE");
        addTrack("t1", "One", "al1", "ar1");
        service.add("{\"id\":\"ar1\",\"type\":\"artist\",\"name\":\"Nina\"}");
        // postPlayItem saves a track and follows an artist. The next reads of the saved tracks and
        // followed artists reflect both.
        assertNotNull(call(c -> SpotifyManager.INSTANCE.postPlayItem(item("track", "t1"), c))[0]);
        assertNotNull(call(c -> SpotifyManager.INSTANCE.postPlayItem(item("artist", "ar1"), c))[0]);
        JsonArray liked = json(call(c -> SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("me/tracks?"), c))[0]).getAsJsonArray("items");
        assertEquals("t1", liked.get(0).getAsJsonObject().getAsJsonObject("track").get("id").getAsString());
        String followed = call(c -> SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("me/following?type=artist&"), c))[0];
        assertEquals(1, json(followed).getAsJsonObject("artists").get("total").getAsInt());

        // deletePlayItem undoes the save, so the saved-track list is empty on the next read.
        assertNotNull(call(c -> SpotifyManager.INSTANCE.deletePlayItem(item("track", "t1"), c))[0]);
        liked = json(call(c -> SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("me/tracks?"), c))[0]).getAsJsonArray("items");
        assertEquals(0, liked.size());
    }

    /**
     * Waits for the single answer of fetchArtistSections. onError only releases the latch, so the
     * size check fails unless onSuccess came once, even with an empty list.
     */
    private List<LPPlayMusicList> sections(SpotifyPlayItem artist) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<List<LPPlayMusicList>> result = new ArrayList<>();
        SpotifyManager.INSTANCE.fetchArtistSections(artist, new PlaylistCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> data) {
                result.add(data);
                done.countDown();
            }

            @Override
            public void onError(Exception error) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(1, result.size());
        return result.get(0);
    }

    @Test
    public void anArtistPageGivesItsSectionsInOneCallback() throws Exception {
        signIn("ana", "Ana B", "SE");
        service.add("{\"id\":\"nina\",\"type\":\"artist\",\"name\":\"Nina\"}");
        service.add("{\"id\":\"olle\",\"type\":\"artist\",\"name\":\"Olle\"}");
        for (int i = 1; i <= 6; i++) {
            // Six albums, where the sixth reuses the fifth's name, giving five distinct names.
            // Each album gets one track by the artist.
            service.add("{\"id\":\"al" + i + "\",\"type\":\"album\",\"name\":\"" + (i == 6 ? "Album 5" : "Album " + i)
                    + "\",\"artists\":[{\"id\":\"nina\",\"name\":\"Nina\"}]}");
            addTrack("t" + i, "Song " + i, "al" + i, "nina");
        }
        // An album by another artist holding a duet. This feeds the "Featuring" section and the
        // related-artist section.
        service.add("{\"id\":\"mix\",\"type\":\"album\",\"name\":\"Mix\",\"artists\":[{\"id\":\"olle\",\"name\":\"Olle\"}]}");
        addTrack("t7", "Duet", "mix", "olle", "nina");
        // the artist as a list of the service gives it
        LPPlayMusicList found = GsonUtil.fromJson("{\"artists\":[{\"id\":\"nina\",\"type\":\"artist\",\"name\":\"Nina\"}]}",
                com.zentalia.lpmsspotify.bean.SpotifyRequestResult.class).getLPPlayMusicList(null);
        SpotifyPlayItem nina = (SpotifyPlayItem) found.getList().get(0);

        List<LPPlayMusicList> sections = sections(nina);
        // Popular keeps five of the artist's tracks, and the releases section shows four albums.
        // Featuring and related each hold one item.
        assertEquals(4, sections.size());
        String[] titles = {"Popular", "Popular releases", "Featuring Nina", "Fans also like"};
        int[] sizes = {5, 4, 1, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((SpotifyHeader) sections.get(i).getHeader()).getHeadLessTitle());
            assertEquals(sizes[i], sections.get(i).getList().size());
        }
        assertEquals("Song 1", sections.get(0).getList().get(0).getTrackName());
        // the albums keep one of each name, the last, in order
        List<String> albums = new ArrayList<>();
        for (LPPlayItem album : sections.get(1).getList()) albums.add(album.getTrackName());
        assertEquals(Arrays.asList("Album 1", "Album 2", "Album 3", "Album 4"), albums);
        // The releases header asks for a full discography, since more albums exist than the
        // section shows.
        assertTrue(((SpotifyHeader) sections.get(1).getHeader()).isSeeDiscography());
        assertEquals("Mix", sections.get(2).getList().get(0).getTrackName());
        assertEquals("olle", sections.get(3).getList().get(0).getTrackId());
        // The related artist records the artist whose page produced it as its father item.
        assertEquals(nina, ((SpotifyPlayItem) sections.get(3).getList().get(0)).getFatherItem());
    }

    @Test
    public void failedSectionsAreLeftOut() throws Exception {
        signIn("ana", "Ana B", "SE");
        service.add("{\"id\":\"solo\",\"type\":\"artist\",\"name\":\"Solo\"}");
        SpotifyPlayItem solo = item("artist", "solo");
        // Pointing the artist's path at an unknown artist's top tracks makes that one request
        // fail. The page still returns the other three sections.
        solo.setPath(SpotifyUrlBuilder.buildUrl("artists/none/top-tracks"));
        assertEquals(3, sections(solo).size());
        // With the user cleared, every section request fails. The callback still succeeds, with an
        // empty list.
        SpotifyManager.getPreferences().edit().clear().commit();
        assertEquals(0, sections(solo).size());
    }

    @Test
    public void removeDuplicatesKeepsTheFirstTrackAndTheLastName() {
        String json = "{\"items\":[{\"id\":\"a\",\"name\":\"X\"},{\"id\":\"b\",\"name\":\"Y\"},{\"id\":\"a\",\"name\":\"Z\"},{\"id\":\"c\",\"name\":\"X\"}]}";
        com.zentalia.lpmsspotify.bean.SpotifyRequestResult result = GsonUtil.fromJson(json, com.zentalia.lpmsspotify.bean.SpotifyRequestResult.class);
        List<String> tracks = new ArrayList<>();
        // With true, entries are deduplicated by id and the first of each stays: a/X, b/Y, c/X,
        // giving names X, Y, X.
        for (LPPlayItem i : SpotifyManager.INSTANCE.removeDuplicates(result.getLPPlayMusicList(null), true).getList()) tracks.add(i.getTrackName());
        assertEquals(Arrays.asList("X", "Y", "X"), tracks);
        List<String> names = new ArrayList<>();
        // With false, entries are deduplicated by name and the last of each stays, in the order of
        // those last entries. Y from b, Z from a and X from c give ids b, a, c.
        for (LPPlayItem i : SpotifyManager.INSTANCE.removeDuplicates(result.getLPPlayMusicList(null), false).getList()) names.add(i.getTrackId());
        assertEquals(Arrays.asList("b", "a", "c"), names);
        // A null list comes back as null rather than an empty list.
        assertNull(SpotifyManager.INSTANCE.removeDuplicates(null, true));
    }
}
