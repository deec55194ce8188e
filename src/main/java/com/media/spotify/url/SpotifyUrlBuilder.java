/*
 * Builds the request URLs for the streaming service's Web API and accounts server. Web API paths
 * go under /v1/ and the token endpoint is /api/token. Both default hosts give way to the
 * spotify.host system property. Item URLs put the item type, made plural, before its id. Library
 * URLs pick their form from the type.
 */
package com.media.spotify.url;

import android.text.TextUtils;

import com.media.spotify.SpotifyManager;
import com.zentalia.lpmsspotify.bean.AddToPlaylistTracksBean;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * The streaming service's Web API and accounts URLs.
 */
public class SpotifyUrlBuilder {
    /**
     * The one setting that points the module at another host, e.g. a stand-in on
     * http://127.0.0.1:port; unset, the service's own hosts are used.
     */
    public static final String HOST_PROPERTY = "spotify.host";

    /**
     * Reads the property on every call, so a value set at runtime applies to the next URL built.
     * An empty value counts as unset.
     */
    private static String host(String defaultHost) {
        String host = System.getProperty(HOST_PROPERTY);
        return TextUtils.isEmpty(host) ? defaultHost : host;
    }

    public static String buildUrl(String path) {
        return host("https://api.spotify.com") + "/v1/" + path;
    }

    public static String getTokenUrl() {
        return host("https://accounts.spotify.com") + "/api/token";
    }

    public static String getItemUrl(SpotifyPlayItem item) {
        if (item == null) {
            return "";
        }
        return buildUrl(item.getType() + "s/" + item.getTrackId());
    }

    public static String getCreatePlaylistUrl() {
        // Looks up the user id through SpotifyManager.buildAccount() each time the URL is built.
        return buildUrl("users/" + SpotifyManager.buildAccount().getUserId() + "/playlists");
    }

    /**
     * Where an item is liked or followed (PUT) and undone (DELETE).
     */
    public static String getLibraryUrl(SpotifyPlayItem item) {
        if (item == null) {
            return "";
        }
        if ("artist".equals(item.getType())) {
            return buildUrl("me/following?type=artist&ids=" + item.getTrackId());
        }
        if ("playlist".equals(item.getType())) {
            return buildUrl("playlists/" + item.getTrackId() + "/followers");
        }
        // Any other type goes to the plural collection under me. For example, type album with id x
        // gives me/albums?ids=x.
        return buildUrl("me/" + item.getType() + "s?ids=" + item.getTrackId());
    }

    public static String getAddTracksUrl(AddToPlaylistTracksBean bean, String playlistId) {
        return buildUrl("playlists/" + playlistId + "/tracks");
    }

    /**
     * Gives exactly the same path as getAddTracksUrl.
     */
    public static String getRemoveTracksUrl(String playlistId) {
        return buildUrl("playlists/" + playlistId + "/tracks");
    }

    public static String getArtistAlbumsUrl(String artistId, int offset, int limit, String includeGroups) {
        String url = buildUrl("artists/" + artistId + "/albums?offset=" + offset + "&limit=" + limit);
        // include_groups is appended only when it is non-empty. For example, artist a with offset
        // 0, limit 20 and no groups gives .../artists/a/albums?offset=0&limit=20.
        return TextUtils.isEmpty(includeGroups) ? url : url + "&include_groups=" + includeGroups;
    }

    public static String getRelatedArtistsUrl(String artistId) {
        return buildUrl("artists/" + artistId + "/related-artists");
    }
}
