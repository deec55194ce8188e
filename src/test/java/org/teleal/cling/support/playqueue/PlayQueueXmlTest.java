/*
 * Checks that each PlayQueueXml builder gives XML a DOM parser accepts and whose parsed text
 * equals the inputs, for fixtures full of &, <, % and +. The helpers parse a string and pick out
 * the first element with a tag, or a field inside a TrackN element. source() and album() build new
 * fixtures on each call. Track Metadata is itself a DIDL document carried as text, so the tests
 * parse it a second time.
 */
package org.teleal.cling.support.playqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.login.LoginAccountManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.PlayQueueInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class PlayQueueXmlTest {

    /**
     * A default DocumentBuilderFactory is neither validating nor namespace-aware. It throws on
     * malformed input, so a builder that leaves a raw & or < in its output fails here.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Takes the first element with this tag anywhere in the document. A missing tag makes item(0)
     * null, and the call then throws NullPointerException.
     */
    private static String text(Document doc, String tag) {
        return doc.getElementsByTagName(tag).item(0).getTextContent();
    }

    /**
     * The track element's name is Track plus a 1-based position, e.g. Track2 for the second album;
     * the tag is then looked up inside that element only.
     */
    private static String trackField(Document doc, int track, String tag) {
        return ((Element) doc.getElementsByTagName("Track" + track).item(0)).getElementsByTagName(tag).item(0).getTextContent();
    }

    /**
     * The name, URLs and picture URL each hold an &, so a round trip through parse shows whether
     * the builder escaped it.
     */
    private static SourceItemBase source() {
        SourceItemBase item = new SourceItemBase();
        item.Name = "Rock & Roll";
        item.Source = "Tidal";
        item.SearchUrl = "http://127.0.0.1/list?a=1&b=2";
        item.Quality = "2";
        item.LastPlayIndex = "1";
        item.hasMedia = true;
        item.PicUrl = "http://127.0.0.1/c.jpg?w=1&h=2";
        return item;
    }

    private static AlbumInfo album(String title, long id) {
        AlbumInfo album = new AlbumInfo();
        album.title = title;
        album.artist = "Art <1>";
        album.sourceType = "Tidal";
        album.playUri = "http://127.0.0.1/play?id=" + id + "&q=hi";
        album.song_id = id;
        return album;
    }

    /**
     * Two albums, so each list builder must give TrackNumber 2. The titles mix &, % and + to test
     * both XML escaping and the URL encoding of the search key.
     */
    private final List<AlbumInfo> albums = Arrays.asList(album("A & B", 7), album("100% Hits + more", 8));

    @Test
    public void albumListBuildersGiveEveryTrackWithItsMetadata() throws Exception {
        // Sets state on a singleton, which stays set after this test. loginTracks must carry this
        // password, escaped, into Login_password.
        LoginAccountManager.getInstance().getLoginInfo().user_password = "p&w<1";
        List<Function<SourceItemBase, String>> builders = Arrays.asList(
                s -> PlayQueueXml.keyedTracksAt(s, albums, 3), s -> PlayQueueXml.keyedTracks(s, albums), s -> PlayQueueXml.mediaTracks(s, albums), s -> PlayQueueXml.tracks(s, albums),
                s -> PlayQueueXml.videoTracks(s, albums), s -> PlayQueueXml.loginTracks(s, albums), s -> PlayQueueXml.iHeartRadioTracks(s, albums));
        for (Function<SourceItemBase, String> builder : builders) {
            // Each builder gets a new source item, so a change one builder makes to it can't reach
            // the next.
            Document doc = parse(builder.apply(source()));
            assertEquals("Rock & Roll", text(doc, "ListName"));
            assertEquals("2", text(doc, "TrackNumber"));
            assertEquals("http://127.0.0.1/list?a=1&b=2", text(doc, "SearchUrl"));
            assertEquals("http://127.0.0.1/play?id=8&q=hi", trackField(doc, 2, "URL"));
            // The Metadata text parses as its own document only if it was escaped once inside the
            // outer one. Because the parser isn't namespace-aware, dc:title and upnp:artist are
            // matched by their prefixed names.
            Document didl = parse(trackField(doc, 1, "Metadata"));
            assertEquals("A & B", didl.getElementsByTagName("dc:title").item(0).getTextContent());
            assertEquals("Art <1>", didl.getElementsByTagName("upnp:artist").item(0).getTextContent());
        }
        // RealIndex echoes the index argument, 3 here.
        assertEquals("3", text(parse(PlayQueueXml.keyedTracksAt(source(), albums, 3)), "RealIndex"));
        assertEquals("http://127.0.0.1/c.jpg?w=1&h=2", text(parse(PlayQueueXml.keyedTracksAt(source(), albums, 3)), "PicUrl"));
        assertEquals("p&w<1", text(parse(PlayQueueXml.loginTracks(source(), albums)), "Login_password"));
    }

    @Test
    public void oneTrackAndHeaderOnlyBuildersParse() throws Exception {
        // Both one-track builders take the first album (id 7) and give it as Track1 with
        // TrackNumber 1.
        for (String xml : Arrays.asList(PlayQueueXml.singleTrack(source(), albums.get(0)), PlayQueueXml.singleTrackWithId(source(), albums.get(0)))) {
            Document doc = parse(xml);
            assertEquals("1", text(doc, "TrackNumber"));
            assertEquals("http://127.0.0.1/play?id=7&q=hi", trackField(doc, 1, "URL"));
        }
        NapsterSourceItem napster = new NapsterSourceItem();
        napster.Name = "N & M";
        napster.loginUserName = "user";
        assertEquals("user", text(parse(PlayQueueXml.napsterHeader(napster)), "Login_username"));
        // These header-only builders still carry ListName but give no Track1 element.
        for (String xml : Arrays.asList(PlayQueueXml.customListHeader(source()), PlayQueueXml.pagedHeader(source()), PlayQueueXml.radioHeader(source()), PlayQueueXml.loginHeader(source()), PlayQueueXml.userIdHeader(source()),
                PlayQueueXml.userAccountHeader(source()), PlayQueueXml.pressTypeHeader(source(), "Alarm", 1), PlayQueueXml.iHeartRadioPressHeader(source(), "Preset", 2))) {
            Document doc = parse(xml);
            assertEquals("Rock & Roll", text(doc, "ListName"));
            assertEquals(0, doc.getElementsByTagName("Track1").getLength());
        }
        assertEquals("1", text(parse(PlayQueueXml.pressTypeHeader(source(), "Alarm", 1)), "PressType"));
    }

    @Test
    public void radioStreamUrlIsEscapedOnce() throws Exception {
        SourceItemBase radio = source();
        radio.Name = "FM & AM";
        Document doc = parse(PlayQueueXml.radioStation(radio));
        // The station's SearchUrl becomes Track1's URL. The parsed text equals the raw URL only if
        // & was escaped exactly once; escaping it twice would leave &amp; in the parsed text.
        assertEquals("http://127.0.0.1/list?a=1&b=2", trackField(doc, 1, "URL"));
        assertEquals("FM & AM", parse(trackField(doc, 1, "Metadata")).getElementsByTagName("dc:title").item(0).getTextContent());
    }

    @Test
    public void amazonNodesKeepTheirStreamUrls() throws Exception {
        NodeInfo node = GsonUtil.fromJson("{\"title\":\"T & U\",\"artist\":\"V\",\"trackId\":\"n1\",\"playUrl\":\"http://127.0.0.1/s?x=1&y=2\","
                + "\"expires\":\"99\",\"playbackEventCollector\":\"http://127.0.0.1/ev?a=1&b=2\",\"playableself\":\"re?c&d\"}", NodeInfo.class);
        // The same node twice gives two tracks. The asserts map playUrl to URL, expires to
        // Expires, playbackEventCollector to PlayEventUrl, playableself to RefreshUrl and trackId
        // to Id.
        Document doc = parse(PlayQueueXml.amazonMusicTracks(source(), Arrays.asList(node, node), 1));
        assertEquals("2", text(doc, "TrackNumber"));
        assertEquals("http://127.0.0.1/s?x=1&y=2", trackField(doc, 2, "URL"));
        assertEquals("99", trackField(doc, 1, "Expires"));
        assertEquals("http://127.0.0.1/ev?a=1&b=2", trackField(doc, 1, "PlayEventUrl"));
        assertEquals("re?c&d", trackField(doc, 1, "RefreshUrl"));
        assertEquals("n1", trackField(doc, 1, "Id"));
    }

    @Test
    public void queueModelBuildersParseAndEncodeTheSearchKey() throws Exception {
        PlayQueueInfo queue = new PlayQueueInfo();
        queue.listName = "Mine & Yours";
        queue.sourceName = "Local";
        queue.searchUrl = "http://127.0.0.1/q?a=1&b=2";
        queue.customList = true;
        for (String xml : Arrays.asList(PlayQueueXml.customQueueWithSearchUrl(queue, albums), PlayQueueXml.customQueue(queue, albums), PlayQueueXml.queueTracksWithoutIds(queue, albums), PlayQueueXml.queueTracks(queue, albums))) {
            Document doc = parse(xml);
            assertEquals("Mine & Yours", text(doc, "ListName"));
            assertEquals("2", text(doc, "TrackNumber"));
        }
        for (String xml : Arrays.asList(PlayQueueXml.customQueueWithSearchUrl(queue, albums), PlayQueueXml.customQueue(queue, albums))) {
            // For the second album the Key holds the title and the artist, each form-encoded,
            // joined by %20. "100% Hits + more" becomes 100%25+Hits+%2B+more (% to %25, space to
            // +, + to %2B), and "Art <1>" becomes Art+%3C1%3E.
            assertTrue(trackField(parse(xml), 2, "Key").contains("q=100%25+Hits+%2B+more%20Art+%3C1%3E&"));
        }
        assertEquals("http://127.0.0.1/q?a=1&b=2", text(parse(PlayQueueXml.customQueueWithSearchUrl(queue, albums)), "SearchUrl"));
        Document header = parse(PlayQueueXml.userAccountQueueHeader(queue, albums));
        // Tracks has no child nodes, not even whitespace, although two albums were passed.
        assertEquals(0, header.getElementsByTagName("Tracks").item(0).getChildNodes().getLength());
    }

    @Test
    public void spotifyListPlaysTheItemUrisUnderItsParent() throws Exception {
        // One item with two playUris. The asserts show that the tracks come from playUris and that
        // SearchUrl comes from the parent item's uri.
        SpotifyPlayItem item = GsonUtil.fromJson("{\"uri\":\"spotify:track:1\",\"playUris\":[\"spotify:track:1\",\"spotify:track:2\"],"
                + "\"fatherItem\":{\"uri\":\"spotify:album:9\"}}", SpotifyPlayItem.class);
        SpotifyHeader header = new SpotifyHeader();
        header.setHeadTitle("Songs & More");
        LPPlayMusicList list = new LPPlayMusicList(1);
        list.setHeader(header);
        list.setList(Collections.singletonList(item));
        Document doc = parse(PlayQueueXml.spotifyList(list));
        assertEquals("spotify:album:9", text(doc, "SearchUrl"));
        assertEquals("2", text(doc, "TrackNumber"));
        assertEquals("spotify:track:2", trackField(doc, 2, "URL"));

        // With index -1 the output has no Tracks element at all.
        list.setIndex(-1);
        assertEquals(0, parse(PlayQueueXml.spotifyList(list)).getElementsByTagName("Tracks").getLength());
        // A list built with no arguments gives an empty string rather than XML.
        assertEquals("", PlayQueueXml.spotifyList(new LPPlayMusicList()));
    }
}
