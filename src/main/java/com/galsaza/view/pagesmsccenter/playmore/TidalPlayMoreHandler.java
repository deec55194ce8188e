/*
 * Serves the play-more menu for a Tidal track through TidalService, whose PremiumStateCallback
 * carries each reply. Favourite checks and changes use the "tracks" favourites type, with the
 * track's song_id as text. Track radio hands a built play list to the app's play handler. Artist
 * and album pages load lists through fetchList and pass them to showSections or showTracks of the
 * base handler. Creating an instance registers it with PlayMoreNavigator under "Tidal", and the
 * playlist row opens TidalPlaylistPicker with the track id as its argument.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.playviewmore.PlayMoreNavigator;
import com.musicapp.config.AppConfig;
import com.musicapp.preset.util.GsonUtil;
import com.renlatra.service.TidalService;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * A Tidal track: its favourite row goes through the Tidal module's favourites, its playlist row
 * opens the Tidal playlist picker, its artist and album rows open the artist's top tracks and
 * albums and the album's tracks, and its track radio row plays the track's radio on the speaker.
 */
class TidalPlayMoreHandler extends PlayMoreHandler implements PlayMoreNavigator.Pages {
    /**
     * The query, add and remove calls all share this favourites type, so all three act on the same
     * list.
     */
    private static final String TRACKS = "tracks";

    TidalPlayMoreHandler() {
        PlayMoreNavigator.getInstance().setPages("Tidal", this);
    }

    @Override
    public boolean[] getMenuFlags() {
        return new boolean[]{true, true, false, true, true, true, true, true, true};
    }

    private String trackId() {
        // song_id is turned into text so it can be compared with the "id" strings of the
        // favourites reply. For song_id 12345 this gives "12345", which optString also returns for
        // a numeric id of 12345.
        return String.valueOf(track().song_id);
    }

    /** Succeeds with whether the user's Tidal favourites hold the track. */
    @Override
    public void queryFavorite(final PlayMoreCallback callback) {
        // All favourites are requested in one reply of up to 9999 items, so the loop sees the
        // whole list unless the user has more than that.
        TidalService.getInstance().getData(TidalUrls.getFavoritesUrl(TRACKS) + "&limit=9999", new PremiumStateCallback() {
            @Override
            public void onResult(String data, String eTag) {
                try {
                    JSONArray items = new JSONObject(data).getJSONArray("items");
                    boolean found = false;
                    for (int i = 0; i < items.length() && !found; i++) {
                        // The loop stops at the first match. A reply without an items array
                        // reports failure instead of false.
                        found = trackId().equals(items.getJSONObject(i).optString("id"));
                    }
                    callback.onSuccess(found);
                } catch (Exception e) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Exception error) {
                callback.onFailure();
            }
        });
    }

    @Override
    public void addFavorite(PlayMoreCallback callback) {
        TidalService.getInstance().addToFavorites(TRACKS, trackId(), outcome(callback));
    }

    @Override
    public void removeFavorite(PlayMoreCallback callback) {
        TidalService.getInstance().removeFavorite(TRACKS, trackId(), outcome(callback));
    }

    private static PremiumStateCallback outcome(final PlayMoreCallback callback) {
        return new PremiumStateCallback() {
            @Override
            public void onResult(String result, String eTag) {
                // Any result counts as success; its text and eTag are not read.
                callback.onSuccess(true);
            }

            @Override
            public void onError(Exception error) {
                callback.onFailure();
            }
        };
    }

    /** Opens the picker over the screen on top. */
    @Override
    public void showAddToPlaylist(AlbumInfo track) {
        TidalPlaylistPicker picker = new TidalPlaylistPicker();
        Bundle arguments = new Bundle();
        // The id is taken from the given track, not from track(), and the picker reads it back
        // under the same "trackId" key.
        arguments.putString("trackId", String.valueOf(track.song_id));
        picker.setArguments(arguments);
        showPage(picker);
    }

    /** Plays the track's radio list from Tidal on the current speaker, from its first track. */
    @Override
    public void playTrackRadio(final PlayMoreCallback callback) {
        TidalService.getInstance().getData(TidalUrls.getTrackRadioUrl(trackId(), 0, 50), new PremiumStateCallback() {
            @Override
            public void onResult(String data, String eTag) {
                TidalPlayList list = GsonUtil.fromJson(data, TidalPlayList.class);
                if (list == null) {
                    callback.onFailure();
                    return;
                }
                // The list is titled with the current track's title. A reply that Gson cannot read
                // reports failure before anything plays.
                LPPlayMusicList radio = list.getLPPlayMusicList(track().title, "", "", 0);
                radio.setIndex(1);
                // Success is reported once the list is handed to the play handler, not when the
                // speaker starts playing.
                AppConfig.playHandler.playInActivity(ActivityUtils.getTopActivity(), radio, null);
                callback.onSuccess(true);
            }

            @Override
            public void onError(Exception error) {
                callback.onFailure();
            }
        });
    }

    /** Hands on the list of items at url under the title; a failure opens nothing. */
    private static void fetchList(String url, final String title, final Consumer<LPPlayMusicList> then) {
        TidalService.getInstance().getData(url, new PremiumStateCallback() {
            @Override
            public void onResult(String data, String eTag) {
                TidalPlayList list = GsonUtil.fromJson(data, TidalPlayList.class);
                // A null parse result, like a request error, leaves then uncalled, so the page
                // never opens.
                if (list != null) then.accept(list.getLPPlayMusicList(title, "", "", 0));
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    public void showArtist(final AlbumInfo track) {
        // The albums request starts only after the top tracks arrive. showSections runs only when
        // both requests succeed, with tracks before albums and the artist's name as the title.
        fetchList(TidalUrls.getArtistTopTracksUrl(track.ArtistId, 0, 50), SkinResources.getString("new_tidal_TRACKS"), tracks ->
                fetchList(TidalUrls.getArtistAlbumsUrl(track.ArtistId, 0, 50), SkinResources.getString("new_tidal_ALBUMS"), albums ->
                        showSections(track.artist, Arrays.asList(tracks, albums))));
    }

    @Override
    public void showAlbum(AlbumInfo track) {
        // The album's first 50 tracks are shown under the album's name.
        fetchList(TidalUrls.getAlbumTracksUrl(track.AlbumId, 0, 50), track.album, PlayMoreHandler::showTracks);
    }
}
