/*
 * ofAlbum and ofNode map an AlbumInfo or a NodeInfo onto the same seven values, and item assembles
 * them into one DIDL-Lite document. Each field goes through XmlEscape.normalize and then
 * XmlEscape.escape. The finished document, tags included, goes through escape once more before it
 * is returned.
 */
package org.teleal.cling.support.playqueue;

import com.galsaza.model.AlbumInfo;
import com.musicapp.preset.util.XmlEscape;
import com.zentalia.amazonmusic_library.bean.NodeInfo;

/** DIDL-Lite metadata of one track, escaped for a play-queue Metadata element. */
public class DidlMetadata {

    /**
     * song_id becomes text through String.valueOf; isRadio only chooses the upnp:class.
     */
    public static String ofAlbum(AlbumInfo album, boolean isRadio) {
        return item(String.valueOf(album.song_id), album.title, album.artist, album.album, album.albumArtURI, album.playUri, isRadio);
    }

    /**
     * NodeInfo supplies no album, so upnp:album is written empty and the class is always
     * musicTrack.
     */
    public static String ofNode(NodeInfo node) {
        return item(node.getTrackId(), node.getTitle(), node.getArtist(), "", node.getImgUrl(), node.getPlayUrl(), false);
    }

    /**
     * parentID 0 and restricted 1 are the same for every item; isRadio true gives audioBroadcast
     * and false gives musicTrack.
     */
    private static String item(String id, String title, String artist, String album, String art, String url, boolean isRadio) {
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + XmlEscape.escape(XmlEscape.normalize(id)) + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + XmlEscape.escape(XmlEscape.normalize(title)) + "</dc:title>"
                + "<upnp:artist>" + XmlEscape.escape(XmlEscape.normalize(artist)) + "</upnp:artist>"
                + "<upnp:album>" + XmlEscape.escape(XmlEscape.normalize(album)) + "</upnp:album>"
                + "<upnp:albumArtURI>" + XmlEscape.escape(XmlEscape.normalize(art)) + "</upnp:albumArtURI>"
                + "<upnp:class>" + (isRadio ? "object.item.audioItem.audioBroadcast" : "object.item.audioItem.musicTrack") + "</upnp:class>"
                + "<res>" + XmlEscape.escape(XmlEscape.normalize(url)) + "</res>"
                + "</item></DIDL-Lite>";
        return XmlEscape.escape(didl);
    }
}
