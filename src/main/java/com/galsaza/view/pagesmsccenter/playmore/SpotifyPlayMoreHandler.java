/*
 * Serves the play-more menu for a Spotify track by calling the Spotify module. Saved-track checks
 * and changes go through the user's library endpoints. Artist and album pages each take two
 * requests, one for the item and one for its contents. Every request is asynchronous, and results
 * reach the caller through PlayMoreCallback or, for pages, through showSections and showTracks of
 * the base handler. Building an instance registers it with PlayMoreNavigator under "Spotify".
 */
package com.galsaza.view.pagesmsccenter.playmore;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.playviewmore.PlayMoreNavigator;
import com.media.spotify.SpotifyManager;
import com.media.spotify.callback.ResponseCallback;
import com.media.spotify.url.SpotifyUrlBuilder;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult;
import com.zentalia.lpmstidal.callback.PlaylistCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.function.Consumer;

/**
 * A Spotify track (its id in subid): the My Music row goes through the Spotify module's library,
 * the artist and album rows open the artist's sections and the album's tracks.
 */
class SpotifyPlayMoreHandler extends PlayMoreHandler implements PlayMoreNavigator.Pages {
    SpotifyPlayMoreHandler() {
        // The factory builds a new handler on each call for a Spotify source, and each one
        // registers itself here under the key "Spotify".
        PlayMoreNavigator.getInstance().setPages("Spotify", this);
    }

    @Override
    public boolean[] getMenuFlags() {
        // A fresh array is made on each call, so a caller may change it without touching later
        // results.
        return new boolean[]{false, false, true, true, true, false, true, true, true};
    }

    private static SpotifyPlayItem item(String type, String id) {
        // The module's item is built by parsing a JSON object that holds only its type, and then
        // the id is set on it; for example, item("album", id) parses {"type":"album"}. The type is
        // placed inside the JSON text as is, so it must be a plain word.
        SpotifyPlayItem item = GsonUtil.fromJson("{\"type\":\"" + type + "\"}", SpotifyPlayItem.class);
        item.setTrackId(id);
        return item;
    }

    private SpotifyPlayItem item() {
        return item("track", track().subid);
    }

    /** Hands on the artist or album as the module lists it (with its name and the path of its list); a failure opens nothing. */
    private static void fetch(String type, String id, final Consumer<SpotifyPlayItem> then) {
        SpotifyManager.INSTANCE.getItem(item(type, id), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply is a single object, so it is wrapped as the only element of an items
                // array to let SpotifyRequestResult read it as a list, and that first entry is
                // handed on.
                SpotifyRequestResult result = GsonUtil.fromJson("{\"items\":[" + response + "]}", SpotifyRequestResult.class);
                if (result != null) then.accept((SpotifyPlayItem) result.getLPPlayMusicList(null).getList().get(0));
            }

            @Override
            public void onError(Exception e) {
                // The error is only logged; then is never called, so no page opens.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void showAddToPlaylist(AlbumInfo track) {
    }

    @Override
    public void showArtist(AlbumInfo track) {
        // The artist item is fetched first so that fetchArtistSections gets the module's own
        // artist, whose getTrackName() becomes the page title. A sections error shows nothing.
        fetch("artist", track.ArtistId, artist -> SpotifyManager.INSTANCE.fetchArtistSections(artist, new PlaylistCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> sections) {
                showSections(artist.getTrackName(), sections);
            }

            @Override
            public void onError(Exception error) {
            }
        }));
    }

    @Override
    public void showAlbum(AlbumInfo track) {
        // The album item is fetched first to learn the path of its track list; that path is then
        // requested and parsed, with the album passed to getLPPlayMusicList.
        fetch("album", track.AlbumId, album -> SpotifyManager.INSTANCE.getRequest(album.getPath(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                SpotifyRequestResult result = GsonUtil.fromJson(response, SpotifyRequestResult.class);
                if (result != null) showTracks(result.getLPPlayMusicList(album));
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        }));
    }

    /** Succeeds with whether the user's saved tracks hold the track. */
    @Override
    public void queryMyMusic(final PlayMoreCallback callback) {
        // Only the first 50 saved tracks are read, so a track saved further back reports false.
        SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("me/tracks?limit=50"), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray items = new JSONObject(response).getJSONArray("items");
                    boolean found = false;
                    for (int i = 0; i < items.length() && !found; i++) {
                        // The loop ends at the first item whose track id equals the track's subid.
                        // A reply without items, or any other parse error, reports failure rather
                        // than false.
                        found = track().subid.equals(items.getJSONObject(i).getJSONObject("track").optString("id"));
                    }
                    callback.onSuccess(found);
                } catch (Exception e) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure();
            }
        });
    }

    @Override
    public void addToMyMusic(PlayMoreCallback callback) {
        SpotifyManager.INSTANCE.postPlayItem(item(), outcome(callback));
    }

    @Override
    public void removeFromMyMusic(PlayMoreCallback callback) {
        SpotifyManager.INSTANCE.deletePlayItem(item(), outcome(callback));
    }

    private static ResponseCallback outcome(final PlayMoreCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Any successful reply counts as done and reports true; the body is not read.
                callback.onSuccess(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure();
            }
        };
    }
}
