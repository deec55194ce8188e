/*
 * Lists the user's Tidal playlists in a plain ListView built in code, fetched in the order set by
 * the "tidal_playlist_order" sort setting. The request runs when the view is made. Its reply fills
 * two lists kept in step, ids and titles, and the titles become the adapter once posted to the
 * list's thread. A tap maps its position to the playlist uuid at the same index and asks
 * TidalHomeData to add the track given in the "trackId" argument.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.tidalui.util.TidalHomeData;
import com.renlatra.service.TidalService;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's Tidal playlists; a tap adds the track ("trackId") to it and closes the page. */
public class TidalPlaylistPicker extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = new ListView(inflater.getContext());
        list.setBackgroundColor(Color.WHITE);
        final List<String> ids = new ArrayList<>();
        // The picker must be created with arguments holding "trackId", as
        // TidalPlayMoreHandler.showAddToPlaylist does.
        final String trackId = getArguments().getString("trackId");
        TidalService.getInstance().getData(TidalUrls.getUserPlaylistsUrl(TidalHomeData.getSortName("tidal_playlist_order"), 0, 50),
                new PremiumStateCallback() {
                    @Override
                    public void onResult(String data, String eTag) {
                        final List<String> titles = new ArrayList<>();
                        try {
                            JSONArray items = new JSONObject(data).getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                // Each uuid and title are added together for the same item, so
                                // position i in the adapter names ids.get(i). A parse failure
                                // keeps the rows already read.
                                ids.add(items.getJSONObject(i).optString("uuid"));
                                titles.add(items.getJSONObject(i).optString("title"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Setting the adapter is posted to the list's thread. It is set even when
                        // parsing failed, leaving an empty or partial list.
                        list.post(() -> list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, titles)));
                    }

                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                    }
                });
        list.setOnItemClickListener((parent, view, position, id) ->
                TidalHomeData.addTracksToPlaylist(this, ids.get(position), trackId, false));
        return list;
    }
}
