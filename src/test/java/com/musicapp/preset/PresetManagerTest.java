/*
 * Checks the three PresetManager builders: play JSON for one list, preset data for a key, and
 * preset data that clears a key. buildSingleSource returns either the list's JSON, a message
 * naming the first empty header field, or an empty string. The tests decode each result with
 * GsonUtil, then parse the XML strings inside LPPresetData with a DOM parser. Titles and names
 * carry "&" and "<", so a value only survives if the output escapes it correctly. The public list
 * helper is also used by other test classes to build sample music lists.
 */
package com.musicapp.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPresetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class PresetManagerTest {
    /**
     * A singleton, so every test in this class works on the same manager instance.
     */
    private final PresetManager manager = PresetManager.getInstance();

    /**
     * Parses the UTF-8 bytes into a DOM and throws on XML that is not well formed, so an unescaped
     * "&" fails the test at this point.
     */
    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reads the text of the first element with this tag, and fails with a NullPointerException
     * when the tag is absent.
     */
    static String text(Document doc, String tag) {
        return doc.getElementsByTagName(tag).item(0).getTextContent();
    }

    /**
     * Builds a list with one item per track name, each with id "id-" plus that name; for example
     * "One", "Two" give "id-One", "id-Two". Every list has the same search URL and the account
     * name "me & you", so XML escaping is checked on each call.
     */
    public static LPPlayMusicList list(String title, String type, String source, int index, String... tracks) {
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(title);
        header.setMediaType(type);
        header.setMediaSource(source);
        header.setSearchUrl("http://127.0.0.1/list?a=1&b=2");
        List<LPPlayItem> items = new ArrayList<>();
        for (String t : tracks) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackName(t);
            item.setTrackId("id-" + t);
            items.add(item);
        }
        LPPlayMusicList list = new LPPlayMusicList(index);
        list.setHeader(header);
        list.setList(items);
        LPAccount account = new LPAccount();
        account.setUserName("me & you");
        list.setAccount(account);
        return list;
    }

    @Test
    public void singleSourceIsThePlayJsonOfTheList() {
        String json = manager.buildSingleSource(list("Rock <Live>", "SONGLIST-NETWORK", "Tidal", 2, "One", "Two"));
        LPPlayMusicList sent = GsonUtil.fromJson(json, LPPlayMusicList.class);
        assertEquals("Rock <Live>", sent.getHeader().getHeadTitle());
        assertEquals(2, sent.getIndex());
        assertEquals("id-Two", sent.getList().get(1).getTrackId());
        assertEquals("me & you", sent.getAccount().getUserName());
    }

    @Test
    public void singleSourceReportsTheFirstMissingHeaderField() {
        // Fields are checked in order: title, then type, then source. Types "NONE" and "UNKNOWN"
        // count as a missing type even when a source is set. Both null and a list with no header
        // give "".
        assertEquals("headTitle can't empty", manager.buildSingleSource(list("", "", "", 1, "One")));
        assertEquals("mediaType can't empty", manager.buildSingleSource(list("T", "NONE", "", 1, "One")));
        assertEquals("mediaType can't empty", manager.buildSingleSource(list("T", "UNKNOWN", "x", 1, "One")));
        assertEquals("mediaSource can't empty", manager.buildSingleSource(list("T", "RADIO-NETWORK", "", 1, "One")));
        assertEquals("", manager.buildSingleSource(null));
        assertEquals("", manager.buildSingleSource(new LPPlayMusicList(1)));
    }

    @Test
    public void radioPresetCarriesAHeaderOnlyQueueAndTheKeyMapping() throws Exception {
        List<LPPlayMusicList> presets = Arrays.asList(list("Old & One", "SONGLIST-NETWORK", "Tidal", 1), list("Old Two", "RADIO-NETWORK", "vTuner", 2));
        // The preset's index comes back as the string "2", taken from the list's int index.
        LPPresetData data = GsonUtil.fromJson(manager.buildPresetData(list("Jazz & Blues", "RADIO-NETWORK", "vTuner", 2), presets), LPPresetData.class);
        assertEquals("2", data.getIndex());
        Document queue = parse(data.getBackupQueue());
        assertEquals("Jazz & Blues", text(queue, "ListName"));
        assertEquals("http://127.0.0.1/list?a=1&b=2", text(queue, "SearchUrl"));
        assertEquals("me & you", text(queue, "Login_username"));
        // A radio preset stores only the header in its queue: TrackNumber is 0 and the Tracks
        // element has no children.
        assertEquals("0", text(queue, "TrackNumber"));
        assertEquals(0, queue.getElementsByTagName("Tracks").item(0).getChildNodes().getLength());
        Document keys = parse(data.getKeyMapping());
        // Key1 keeps the title of the first existing preset. Key2 shows the new list, because its
        // index 2 replaces the second preset.
        assertEquals("Old & One", ((org.w3c.dom.Element) keys.getElementsByTagName("Key1").item(0)).getElementsByTagName("Name").item(0).getTextContent());
        assertEquals("Jazz & Blues", ((org.w3c.dom.Element) keys.getElementsByTagName("Key2").item(0)).getElementsByTagName("Name").item(0).getTextContent());
    }

    @Test
    public void songListPresetQueuesEveryTrackAndOtherTypesNone() throws Exception {
        // With two tracks the queue numbers them Track1 and Track2, and TrackNumber is "2".
        String json = manager.buildPresetData(list("Mix", "SONGLIST-NETWORK", "Tidal", 1, "A & B", "C"), new ArrayList<>());
        Document queue = parse(GsonUtil.fromJson(json, LPPresetData.class).getBackupQueue());
        assertEquals("2", text(queue, "TrackNumber"));
        assertEquals("A & B", text(queue, "Title"));
        assertEquals("id-C", ((org.w3c.dom.Element) queue.getElementsByTagName("Track2").item(0)).getElementsByTagName("Id").item(0).getTextContent());

        // A type that is neither a radio nor a song list gives an empty backup queue, and null
        // presets are accepted here.
        LPPresetData other = GsonUtil.fromJson(manager.buildPresetData(list("Mix", "STATION", "Tidal", 1, "A"), null), LPPresetData.class);
        assertEquals("", other.getBackupQueue());
    }

    @Test
    public void deletePresetEmptiesThatKeyOnly() throws Exception {
        List<LPPlayMusicList> presets = Arrays.asList(list("One", "RADIO-NETWORK", "a", 1), list("Two", "RADIO-NETWORK", "b", 2));
        LPPresetData data = GsonUtil.fromJson(manager.buildDeletePresetData(2, presets), LPPresetData.class);
        assertEquals("2", data.getIndex());
        // A delete sets no backup queue at all, so after JSON decoding the field is null rather
        // than "".
        assertEquals(null, data.getBackupQueue());
        Document keys = parse(data.getKeyMapping());
        // Only the deleted key is emptied to an element with no children; the other key keeps its
        // name.
        assertEquals(0, keys.getElementsByTagName("Key2").item(0).getChildNodes().getLength());
        assertEquals("One", ((org.w3c.dom.Element) keys.getElementsByTagName("Key1").item(0)).getElementsByTagName("Name").item(0).getTextContent());
        // A negative index or a null preset list gives "" instead of JSON.
        assertEquals("", manager.buildDeletePresetData(-1, presets));
        assertEquals("", manager.buildDeletePresetData(1, null));
        // With two presets given, the key mapping shows MaxNumber 2.
        assertTrue(data.getKeyMapping().contains("<MaxNumber>2</MaxNumber>"));
    }
}
