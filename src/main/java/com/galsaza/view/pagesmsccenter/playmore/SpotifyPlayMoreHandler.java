package com.galsaza.view.pagesmsccenter.playmore;

import com.media.spotify.SpotifyManager;
import com.media.spotify.callback.ResponseCallback;
import com.media.spotify.url.SpotifyUrlBuilder;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import org.json.JSONArray;
import org.json.JSONObject;

/** A Spotify track (its id in subid): the My Music row goes through the Spotify module's library. */
class SpotifyPlayMoreHandler extends PlayMoreHandler {
    @Override
    public boolean[] getMenuFlags() {
        return new boolean[]{false, false, true, false, false, false, true, true, true};
    }

    private SpotifyPlayItem item() {
        SpotifyPlayItem item = GsonUtil.fromJson("{\"type\":\"track\"}", SpotifyPlayItem.class);
        item.setTrackId(track().subid);
        return item;
    }

    /** Succeeds with whether the user's saved tracks hold the track. */
    @Override
    public void queryMyMusic(final PlayMoreCallback callback) {
        SpotifyManager.INSTANCE.getRequest(SpotifyUrlBuilder.buildUrl("me/tracks?limit=50"), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray items = new JSONObject(response).getJSONArray("items");
                    boolean found = false;
                    for (int i = 0; i < items.length() && !found; i++) {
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
                callback.onSuccess(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure();
            }
        };
    }
}
