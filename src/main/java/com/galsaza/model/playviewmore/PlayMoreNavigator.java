package com.galsaza.model.playviewmore;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens, for the track the current speaker plays, the pages that the track's service module
 * offers: its playlist picker, the artist and the album. A module sets its pages under its source
 * name; a source without pages opens nothing.
 */
public class PlayMoreNavigator {
    private static final PlayMoreNavigator instance = new PlayMoreNavigator();
    private final Map<String, Pages> pages = new ConcurrentHashMap<>();

    public interface Pages {
        void showAddToPlaylist(AlbumInfo track);

        void showArtist(AlbumInfo track);

        void showAlbum(AlbumInfo track);
    }

    public static PlayMoreNavigator getInstance() {
        return instance;
    }

    public void setPages(String source, Pages sourcePages) {
        pages.put(source, sourcePages);
    }

    public boolean hasPages(String source) {
        return source != null && pages.containsKey(source);
    }

    private static AlbumInfo track() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? null : device.devInfoExt.albumInfo;
    }

    public void showAddToPlaylist(String source) {
        if (hasPages(source) && track() != null) pages.get(source).showAddToPlaylist(track());
    }

    public void showArtist(String source) {
        if (hasPages(source) && track() != null) pages.get(source).showArtist(track());
    }

    public void showAlbum(String source) {
        if (hasPages(source) && track() != null) pages.get(source).showAlbum(track());
    }
}
