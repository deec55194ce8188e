/*
 * Checks RhapsodyJsonParser, RhapsodyCache and UserInfoStore against fixed inputs. The parser
 * tests feed single-quoted JSON literals, which org.json accepts, straight into the static parse
 * methods and read the model fields back. The cache test points HttpClient.SERVICES_URL at a
 * MusicServicesStandIn and loads the categories through a callback. It then stops that server and
 * expects the same call to fail. RhapsodyCache and UserInfoStore are reached through
 * getInstance(), so their state outlives a single test method.
 */
package com.galsaza.action.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.ArtistRelations;
import com.galsaza.model.rhapsody.ArtistSummary;
import com.galsaza.model.rhapsody.Category;
import com.galsaza.model.rhapsody.Editorial;
import com.galsaza.model.rhapsody.Playlist;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Track;
import com.galsaza.standin.MusicServicesStandIn;
import com.galsaza.utils.http.HttpClient;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NapsterTest {

    @Test
    public void parsesTheServiceJsonIntoModels() throws Exception {
        // One album object carries a nested artist, genre and subgenre, a tags array of strings,
        // an images array and a tracks array; each assertion below reads one level of that
        // nesting.
        Album album = RhapsodyJsonParser.parseAlbum(new JSONObject("{'id':'Alb.1','name':'Blue','label':'Verve',"
                + "'discCount':1,'released':1136073600000,'type':{'id':1,'name':'Main'},'tags':['jazz','cool'],"
                + "'artist':{'id':'Art.7','name':'Miles','genre':{'id':'g.5','name':'Jazz',"
                + "'subgenres':[{'id':'g.51','name':'Bebop'}]}},"
                + "'images':[{'url':'http://direct.rhapsody.com/a.jpg','medium':'m.jpg','large':'l.jpg'}],"
                + "'tracks':[{'id':'Tra.3','name':'So What','duration':545,'disc':1}]}"));
        assertEquals("Verve", album.label);
        // released keeps the raw millisecond number, so it must be compared as a long literal;
        // 1136073600000 does not fit in an int.
        assertEquals(1136073600000L, album.released);
        assertEquals(List.of("jazz", "cool"), album.tags.tags);
        assertEquals("Bebop", album.artist.genre.subgenres.get(0).name);
        // images arrives as a JSON array with one element, but the model holds a single entry
        // whose large field comes from that element.
        assertEquals("l.jpg", album.images.large);
        assertEquals(545, album.tracks.get(0).duration);

        Track track = RhapsodyJsonParser.parseTrack(new JSONObject("{'id':'Tra.3','name':'So What',"
                + "'album':{'id':'Alb.1','name':'Blue'},'artist':{'id':'Art.7','name':'Miles'}}"));
        assertEquals("Blue", track.album.name);
        // A track object with no duration key gives -1, the same fallback a missing released gets
        // in parseAlbum.
        assertEquals(-1, track.duration);

        // parsePlaylistList takes a JSON array and get(0) is its only playlist, whose tags are
        // objects rather than the plain strings that album tags use.
        Playlist playlist = RhapsodyJsonParser.parsePlaylistList(new JSONArray("[{'id':'pp.1','name':'Chill',"
                + "'tags':[{'id':'tag.1','name':'Mood'}],'sampleArtists':[{'id':'Art.7','name':'Miles'}],"
                + "'numberOfTracks':20}]")).get(0);
        assertEquals("Mood", playlist.tags.get(0).name);
        assertEquals("Miles", playlist.sampleArtists.get(0).name);

        Editorial post = RhapsodyJsonParser.parseEditorial(new JSONObject("{'id':'post.1','name':'Best of',"
                + "'date':1700000000,'image':'http://direct-ns.rhapsody.com/p.jpg','content':[{'content':'Hi',"
                + "'mediaType':'text'}],'albums':[{'id':'Alb.1'}],'related':[{'id':'post.2','name':'More'}]}"));
        // The image host is rewritten while the path /p.jpg is kept, so any change to that host
        // mapping breaks this assertion.
        assertEquals("http://api.napster.com/p.jpg", post.image);
        assertEquals("text", post.content.get(0).mediaType);
        assertEquals("Alb.1", post.albums.get(0).id);
        assertEquals("More", post.related.get(0).name);

        ArtistRelations relations = RhapsodyJsonParser.parseArtistRelations(new JSONObject(
                "{'influencers':[{'id':'Art.1','name':'Bird'}],'related':[{'id':'Art.2','name':'Trane'}]}"));
        assertEquals("Bird", relations.influencers.get(0).name);
        // A key that is absent from the input, here followers, leaves its list null rather than
        // empty.
        assertNull(relations.followers);

        // The first station gives images as an object rather than an array, and the second has an
        // empty images array and no name.
        List<ArtistSummary> stations = RhapsodyJsonParser.parseSummaryList(new JSONArray("[{'id':'sas.1',"
                + "'name':'Miles Radio','artists':'Miles, Bird','images':{'medium':'s.jpg'}},{'id':'sas.2',"
                + "'images':[]}]"));
        assertEquals("Miles, Bird", stations.get(0).artists);
        assertEquals("s.jpg", stations.get(0).images.medium);
        // The second entry comes back as a null element at its own index instead of being dropped,
        // so the list still has two slots.
        assertNull(stations.get(1));

        Category category = RhapsodyJsonParser.parseCategory(new JSONObject("{'id':'c.9','name':'Pop',"
                + "'children':[{'id':'c.91','name':'Teen'}],'genres':[{'id':'g.1','name':'Pop'}]}"));
        assertEquals("Teen", category.children.get(0).name);
        assertEquals("g.1", category.genres.get(0).id);
    }

    @Test
    public void leavesMissingTextEmptyAndMissingListsNull() throws Exception {
        // A numeric id is read as text, so 42 becomes "42". The missing name becomes the empty
        // string, missing objects and arrays stay null, and released falls back to -1.
        Album album = RhapsodyJsonParser.parseAlbum(new JSONObject("{'id':42}"));
        assertEquals("42", album.id);
        assertEquals("", album.name);
        assertNull(album.artist);
        assertNull(album.tracks);
        assertEquals(-1, album.released);
        // An empty array gives null, not an empty list, so callers of the list parsers must check
        // for null.
        assertNull(RhapsodyJsonParser.parseAlbumList(new JSONArray()));

        // An empty images array also gives null, while a tracks array holding one object still
        // parses and released keeps the given 7.
        album = RhapsodyJsonParser.parseAlbum(new JSONObject("{'images':[],'tracks':[{'id':'Tra.3'}],'released':7}"));
        assertNull(album.images);
        assertEquals("Tra.3", album.tracks.get(0).id);
        assertEquals(7, album.released);
    }

    @Test
    public void loadsAndCachesTheCategoriesAfterTheFirstEight() throws Exception {
        MusicServicesStandIn standIn = MusicServicesStandIn.start(0);
        // The property is set before the first cache call and cleared in finally, so no other test
        // sees this server's address.
        System.setProperty(HttpClient.SERVICES_URL, standIn.url());
        try {
            // The callback completes one future with either the list or the Throwable, so a single
            // timed get() covers both outcomes; an error where a list was expected shows up as a
            // ClassCastException at the cast below.
            CompletableFuture<Object> answer = new CompletableFuture<Object>();
            RhapsodyCache.getInstance().loadCategories(new ListCallback<Category>() {
                @Override public void onSuccess(List<Category> list) { answer.complete(list); }
                @Override public void onError(Throwable error) { answer.complete(error); }
            });
            @SuppressWarnings("unchecked")
            List<Category> categories = (List<Category>) answer.get(10, TimeUnit.SECONDS);
            // Going by the test name, only the categories after the first eight are kept: four
            // remain here, with Pop first and id c.12 last.
            assertEquals(4, categories.size());
            assertEquals("Pop", categories.get(0).name);
            assertEquals("c.12", categories.get(3).id);
            // getCategories() returns the very list that was handed to onSuccess, which is what
            // assertSame checks.
            assertSame(categories, RhapsodyCache.getInstance().getCategories());

            // clearCache() drops that list, so the next load has to go back to the server.
            RhapsodyCache.getInstance().clearCache();
            assertNull(RhapsodyCache.getInstance().getCategories());

            // With the server stopped, the same load must end in onError, and the future then
            // holds the Throwable.
            standIn.stop();
            CompletableFuture<Object> failed = new CompletableFuture<Object>();
            RhapsodyCache.getInstance().loadCategories(new ListCallback<Category>() {
                @Override public void onSuccess(List<Category> list) { failed.complete(list); }
                @Override public void onError(Throwable error) { failed.complete(error); }
            });
            assertTrue(failed.get(20, TimeUnit.SECONDS) instanceof Throwable);
        } finally {
            // stop() runs here again after the stop above, so on the normal path it is called
            // twice.
            standIn.stop();
            System.clearProperty(HttpClient.SERVICES_URL);
        }
    }

    @Test
    public void storesTheAccountPerSpeakerAndTheLoginPerService() {
        RhapsodyGetUserInfoItem account = new RhapsodyGetUserInfoItem();
        account.username = "ann";
        account.access_token = "tok";
        // isSuspended is set so the read-back checks that a boolean survives the save, not only
        // the strings.
        account.isSuspended = true;
        UserInfoStore store = UserInfoStore.getInstance();
        // Accounts are keyed by speaker uuid and service name together.
        store.saveUserInfo(account, "uuid-1", "Rhapsody");

        RhapsodyGetUserInfoItem read = store.getUserInfo("uuid-1", "Rhapsody");
        assertEquals("ann", read.username);
        assertEquals("tok", read.access_token);
        assertTrue(read.isSuspended);
        // An unknown uuid gives an account with an empty username rather than null.
        assertEquals("", store.getUserInfo("uuid-2", "Rhapsody").username);

        // Login data is keyed by service name alone, unlike accounts.
        store.saveLoginInfo("ann", "secret", "Rhapsody");
        assertEquals("secret", store.getLoginInfo("Rhapsody").passwd);
        // A service with no saved login gives null.
        assertNull(store.getLoginInfo("AldiLife"));
        store.saveLoginInfo("bob", "", "AldiLife");
        // Saving with an empty passwd still leaves the lookup at null, and the login saved earlier
        // under the other service name is left as it was.
        assertNull(store.getLoginInfo("AldiLife"));
        assertFalse(store.getLoginInfo("Rhapsody").username.isEmpty());
    }
}
