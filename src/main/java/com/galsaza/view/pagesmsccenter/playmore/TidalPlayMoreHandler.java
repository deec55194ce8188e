package com.galsaza.view.pagesmsccenter.playmore;

import com.renlatra.service.TidalService;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

import org.json.JSONArray;
import org.json.JSONObject;

/** A Tidal track: its favourite row goes through the Tidal module's favourites. */
class TidalPlayMoreHandler extends PlayMoreHandler {
    private static final String TRACKS = "tracks";

    @Override
    public boolean[] getMenuFlags() {
        return new boolean[]{true, false, false, false, false, false, true, true, true};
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
}
