/*
 * Checks how DeezerAlbumInfo.convert turns a DeezerEntry into album info. Ids are read from the
 * entry's bracketed id strings, duration is scaled to milliseconds and the larger cover image is
 * chosen. Missing or malformed parts fall back to zero or empty strings, and a null entry gives
 * null. Also checks that DeezerNamedItem sorts by name without regard to case.
 */
package com.galsaza.model.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DeezerAlbumInfoTest {
    /**
     * Builds a bare entry with only id and title set, so every other field stays at its Java
     * default and the conversion has to cope with that.
     */
    private static DeezerEntry entry(String id, String title) {
        DeezerEntry entry = new DeezerEntry();
        entry.entryId = id;
        entry.title = title;
        return entry;
    }

    private static DeezerImage image(String url) {
        DeezerImage image = new DeezerImage();
        image.url = url;
        return image;
    }

    @Test
    public void convertsATrackEntryIntoAPlayableAlbumInfo() {
        DeezerEntry track = entry("[\"track\",\"deezer\",\"3135556\"]", "Harder");
        track.durationSeconds = 215;
        track.artist = entry("[\"artist\",\"deezer\",\"27\"]", "Daft Punk");
        track.album = entry("[\"album\",\"deezer\",\"302127\"]", "Discovery");
        track.images = Arrays.asList(image("http://img/250x250.jpg"), image("http://img/500x500.jpg"));

        DeezerAlbumInfo info = (DeezerAlbumInfo) DeezerAlbumInfo.convert(track);
        assertEquals("wiimu_search://3135556", info.playUri);
        assertEquals(3135556, info.song_id);
        // 215 seconds become 215000, so the album info holds duration in milliseconds.
        assertEquals(215000, info.duration);
        assertEquals(27, info.Singer_ID);
        assertEquals(302127, info.album_id);
        assertEquals("Daft Punk", info.artist);
        assertEquals("Discovery", info.album);
        assertEquals("Deezer", info.sourceType);
        // Of the 250x250 and 500x500 images, the 500x500 one becomes the cover.
        assertEquals("http://img/500x500.jpg", info.albumArtURI);
        assertEquals(track, info.deezerEntry);
    }

    @Test
    public void givesIdZeroAndEmptyNamesWhereTheEntryLacksThem() {
        DeezerAlbumInfo info = (DeezerAlbumInfo) DeezerAlbumInfo.convert(entry("[\"track\",\"deezer\",null]", "X"));
        assertEquals("wiimu_search://0", info.playUri);
        assertEquals("", info.artist);
        assertEquals(0, info.album_id);
        // An id string with only two parts, or with a non-numeric third part, also yields song id
        // 0 rather than an exception.
        assertEquals(0, DeezerAlbumInfo.convert(entry("track,deezer", "Y")).song_id);
        assertEquals(0, DeezerAlbumInfo.convert(entry("a,b,not-a-number", "Z")).song_id);
        assertNull(DeezerAlbumInfo.convert(null));
        // A list holding only a 120x120 image yields no large cover, and so does a null list.
        assertEquals("", DeezerEntry.findLargeCover(Collections.singletonList(image("http://img/120x120.jpg"))));
        assertEquals("", DeezerEntry.findLargeCover(null));
    }

    @Test
    public void ordersNamedItemsByNameIgnoringCase() {
        List<DeezerNamedItem> tags = new ArrayList<DeezerNamedItem>();
        for (String name : new String[]{"rock", "Jazz", "alternative"}) {
            DeezerNamedItem tag = new DeezerNamedItem();
            tag.name = name;
            tags.add(tag);
        }
        Collections.sort(tags);
        assertEquals("alternative", tags.get(0).name);
        assertEquals("Jazz", tags.get(1).name);
        assertEquals("rock", tags.get(2).name);
    }
}
