/*
 * Turns one Web API list answer into an LPPlayMusicList: getLPPlayMusicList picks whichever of the
 * three arrays is present, builds an account and header, and maps each object through
 * SpotifyObject.toPlayItem. toPlayItem unwraps wrapper objects, chooses a cover and builds the
 * path an entry opens, using path for the URL. The one-argument overload passes a null layout.
 */
package com.zentalia.lpmsspotify.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.media.spotify.SpotifyManager;
import com.media.spotify.url.SpotifyUrlBuilder;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list answer of the service's Web API: a page of items, an artist's top tracks or the related
 * artists.
 */
public class SpotifyRequestResult {
    private List<SpotifyObject> items;
    private List<SpotifyObject> tracks;
    private List<SpotifyObject> artists;

    public LPPlayMusicList getLPPlayMusicList(SpotifyPlayItem fatherItem) {
        return getLPPlayMusicList(fatherItem, null);
    }

    /**
     * The answer's entries as a list opened from fatherItem, each shown with the given layout; null
     * when the answer holds no list.
     */
    public LPPlayMusicList getLPPlayMusicList(SpotifyPlayItem fatherItem, String layout) {
        // Takes the first non-null of items, tracks and artists, in that order; a top-tracks
        // answer has only tracks and a related-artists answer only artists. An empty array is
        // still used and gives a list with no items.
        List<SpotifyObject> objects = items != null ? items : tracks != null ? tracks : artists;
        if (objects == null) {
            return null;
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(SpotifyManager.buildAccount());
        SpotifyHeader header = new SpotifyHeader();
        // Every list built here carries the same media source, whatever its parent.
        header.setMediaSource("ZentaliaSpotify");
        if (fatherItem != null) {
            // Without a parent the header title stays null.
            header.setHeadTitle(fatherItem.getTrackName());
        }
        musicList.setHeader(header);
        List<SpotifyPlayItem> list = new ArrayList<>();
        for (SpotifyObject object : objects) {
            // Null entries are skipped, so the result can be shorter than the answer.
            if (object != null) {
                list.add(object.toPlayItem(fatherItem, layout));
            }
        }
        musicList.setList(list);
        return musicList;
    }

    /**
     * One object as the Web API gives it. Saved entries and a playlist's entries wrap it.
     */
    static class SpotifyObject {
        String id;
        String name;
        String type;
        String uri;
        String href;
        String description;
        @SerializedName("public")
        Boolean isPublic;
        SpotifyPlayItem.Owner owner;
        List<Image> images;
        List<SpotifyObject> artists;
        SpotifyObject album;
        SpotifyObject track;
        SpotifyObject show;
        SpotifyObject episode;

        SpotifyPlayItem toPlayItem(SpotifyPlayItem fatherItem, String layout) {
            SpotifyObject object = this;
            // An object with no id of its own is treated as a wrapper: the first present of track,
            // album, show and episode is used, so a saved-track entry {added_at, track:{...}}
            // yields the inner track; with none present the wrapper itself is used and the item's
            // id is null.
            if (id == null) {
                object = track != null ? track : album != null ? album : show != null ? show : episode != null ? episode : this;
            }
            SpotifyPlayItem item = new SpotifyPlayItem();
            item.setTrackId(object.id);
            item.setTrackName(object.name);
            // Own images when present or when there is no album; otherwise the album's images, as
            // for a track. Only the first image is used, and an empty list leaves trackImage null.
            List<Image> cover = object.images != null || object.album == null ? object.images : object.album.images;
            if (cover != null && !cover.isEmpty()) {
                item.setTrackImage(cover.get(0).url);
            }
            item.type = object.type;
            item.uri = object.uri;
            item.href = object.href;
            item.description = object.description;
            // A missing "public" value becomes false.
            item.isPublic = Boolean.TRUE.equals(object.isPublic);
            item.owner = object.owner;
            item.setAlbumName(object.album != null ? object.album.name : null);
            if (object.artists != null) {
                List<String> names = new ArrayList<>();
                for (SpotifyObject artist : object.artists) {
                    // Names keep the API's order, so artists A and B give the subtitle "A, B".
                    names.add(artist.name);
                }
                item.setSubTitle(TextUtils.join(", ", names));
            }
            item.path = path(object);
            item.fatherItem = fatherItem;
            item.setItemLayoutType(layout);
            return item;
        }

        private static String path(SpotifyObject object) {
            if ("artist".equals(object.type)) {
                // An artist opens its top tracks for the manager's current country, read when the
                // item is built.
                return SpotifyUrlBuilder.buildUrl("artists/" + object.id + "/top-tracks?market=" + SpotifyManager.INSTANCE.getCountry());
            }
            if ("album".equals(object.type) || "playlist".equals(object.type)) {
                // The plural comes from appending "s" to the type: album gives albums/<id>/tracks?
                // and playlist gives playlists/<id>/tracks?.
                return SpotifyUrlBuilder.buildUrl(object.type + "s/" + object.id + "/tracks?");
            }
            if ("show".equals(object.type)) {
                return SpotifyUrlBuilder.buildUrl("shows/" + object.id + "/episodes?");
            }
            // Tracks, episodes and any other type open no list, so their path is null.
            return null;
        }
    }

    /**
     * Only the URL of an image is read; toPlayItem keeps just the first one.
     */
    static class Image {
        String url;
    }
}
