package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.playviewmore.PlayMoreNavigator;
import com.renlatra.service.TidalService;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Tidal track: its favourite row goes through the Tidal module's favourites, its playlist row
 * opens the Tidal playlist picker.
 */
class TidalPlayMoreHandler extends PlayMoreHandler implements PlayMoreNavigator.Pages {
    private static final String TRACKS = "tracks";

    TidalPlayMoreHandler() {
        PlayMoreNavigator.getInstance().setPages("Tidal", this);
    }

    @Override
    public boolean[] getMenuFlags() {
        return new boolean[]{true, true, false, false, false, false, true, true, true};
    }

    private String trackId() {
        return String.valueOf(track().song_id);
    }

    /** Succeeds with whether the user's Tidal favourites hold the track. */
    @Override
    public void queryFavorite(final PlayMoreCallback callback) {
        TidalService.getInstance().getData(TidalUrls.getFavoritesUrl(TRACKS) + "&limit=9999", new PremiumStateCallback() {
            @Override
            public void onResult(String data, String eTag) {
                try {
                    JSONArray items = new JSONObject(data).getJSONArray("items");
                    boolean found = false;
                    for (int i = 0; i < items.length() && !found; i++) {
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
        Activity top = ActivityUtils.getTopActivity();
        if (!(top instanceof FragmentActivity)) return;
        TidalPlaylistPicker picker = new TidalPlaylistPicker();
        Bundle arguments = new Bundle();
        arguments.putString("trackId", String.valueOf(track.song_id));
        picker.setArguments(arguments);
        ((FragmentActivity) top).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, picker).addToBackStack(null).commit();
    }

    @Override
    public void showArtist(AlbumInfo track) {
    }

    @Override
    public void showAlbum(AlbumInfo track) {
    }
}
