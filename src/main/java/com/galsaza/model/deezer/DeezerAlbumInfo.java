/*
 * Builds a generic AlbumInfo from a parsed Deezer entry. convert copies the title, artist and
 * album names, turns seconds into milliseconds, and uses getId to pull numeric ids out of the
 * entry id strings. The play URI is the fixed scheme prefix followed by the song id.
 */
package com.galsaza.model.deezer;

import com.galsaza.model.AlbumInfo;
import com.galsaza.utils.StringUtils;

public class DeezerAlbumInfo extends AlbumInfo {

    public static final String PlayUrl = "wiimu_search://";

    public DeezerEntry deezerEntry;

    /**
     * Both start at -1 and convert does not change them.
     */
    public int skiplimit = -1;
    public int quality = -1;


    public static AlbumInfo convert(DeezerEntry src) {
        if (src == null) return null;

        DeezerAlbumInfo ret = new DeezerAlbumInfo();
        ret.deezerEntry = src;
        ret.sourceType = "Deezer";
        ret.title = src.title;
        ret.artist = (src.artist == null) ? "" : src.artist.title;
        ret.album = (src.album == null) ? "" : src.album.title;
        ret.playUri = PlayUrl + getId(src.entryId);
        ret.song_id = getId(src.entryId);
        // Seconds become milliseconds, so 215 becomes 215000.
        ret.duration = src.durationSeconds * 1000;
        ret.Singer_ID = (src.artist == null) ? 0 : getId(src.artist.entryId);
        ret.album_id = (src.album == null) ? 0 : getId(src.album.entryId);

        ret.albumArtURI = DeezerEntry.findLargeCover(src.images);

        ret.title = src.title;
        ret.albumArtURI = DeezerEntry.findLargeCover(src.images);
        ret.artist = (src.artist != null) ? src.artist.title : "";
        return ret;
    }

    // The numeric id is the third comma-separated part of the entry id
    private static long getId(String s) {
        long ret = 0;
        if (StringUtils.isEmpty(s)) {
            return 0;
        }
        String[] arr = s.split(",");

        if (arr != null && arr.length >= 3) {
            s = arr[2].replaceAll("\"", "");
            s = s.replaceAll("\\]", "");
            s = s.replaceAll("\\[]", "");

            // A literal null id part, or text that fails to parse, yields 0 instead of an
            // exception.
            if (s.equals("null")) s = "0";
            if (s != null) {
                try {
                    ret = Long.parseLong(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ret = 0;
                }
            }
        }

        return ret;
    }
}
