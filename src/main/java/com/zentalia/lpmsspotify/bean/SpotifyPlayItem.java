/*
 * Extends the common track entry with the service's identity fields, the parent entry it came
 * from, a URI window for playback, a row layout key and a set of menu flags. The identity fields
 * are package-private and written directly by SpotifyRequestResult, which lives in the same
 * package. isMyPlaylist and getRemoveFromPlaylistItems derive answers from type, owner and uri.
 */
package com.zentalia.lpmsspotify.bean;

import android.text.TextUtils;

import com.media.spotify.SpotifyManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One entry of the streaming service: a track, album, artist, playlist, show or episode, or a menu
 * entry whose path is the list it opens.
 */
public class SpotifyPlayItem extends LPPlayItem {
    /** The service's object type: track, album, artist, playlist, show or episode. */
    String type;
    /**
     * uri, href, description, isPublic and owner have no setters; SpotifyRequestResult writes
     * these fields directly.
     */
    String uri;
    String href;
    /** The URL of the list this entry opens. */
    String path;
    String description;
    boolean isPublic;
    Owner owner;
    /**
     * The entry this one was opened from, copied in by toPlayItem; null when the list had no
     * parent.
     */
    SpotifyPlayItem fatherItem;
    private List<String> playUris;
    private int icon;
    /**
     * Row layout key read when rows are built; toPlayItem copies in its layout argument, which may
     * be null.
     */
    private String itemLayoutType;
    private boolean librarySearch;
    private boolean yourLibraryPlaylists;
    private boolean yourLibraryEpisode;
    private boolean recentlyPlayed;
    private boolean account;
    private boolean yourLibrary;
    private boolean browseAll;
    /**
     * Unlike the other flags this one has no setter, so this class offers no way to turn it on and
     * it reads false on a new item.
     */
    private boolean likedSongs;

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getHref() {
        return href;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public Owner getOwner() {
        return owner;
    }

    public SpotifyPlayItem getFatherItem() {
        return fatherItem;
    }

    /**
     * A playlist the signed-in user owns.
     */
    public boolean isMyPlaylist() {
        // True only when all three hold: the type is "playlist", an owner with a non-empty id is
        // present, and that id equals the signed-in account's user id; the account is built again
        // on each call rather than kept here.
        return "playlist".equals(type) && owner != null && !TextUtils.isEmpty(owner.id)
                && owner.id.equals(SpotifyManager.buildAccount().getUserId());
    }

    /**
     * The body that takes this track out of a playlist.
     */
    public Map<String, List<Map<String, String>>> getRemoveFromPlaylistItems() {
        // Shape {"tracks":[{"uri":<this uri>}]}; each level is an immutable singleton collection,
        // and a null uri is carried as a null value.
        return Collections.singletonMap("tracks", Collections.singletonList(Collections.singletonMap("uri", uri)));
    }

    /**
     * The URIs the speaker plays from this entry on (see SpotifyUtils.uriWindow).
     */
    public List<String> getPlayUris() {
        return playUris;
    }

    public void setPlayUris(List<String> playUris) {
        this.playUris = playUris;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getItemLayoutType() {
        return itemLayoutType;
    }

    public void setItemLayoutType(String itemLayoutType) {
        this.itemLayoutType = itemLayoutType;
    }

    public boolean isLibrarySearch() {
        return librarySearch;
    }

    public void setLibrarySearch(boolean librarySearch) {
        this.librarySearch = librarySearch;
    }

    public boolean isYourLibraryPlaylists() {
        return yourLibraryPlaylists;
    }

    public void setYourLibraryPlaylists(boolean yourLibraryPlaylists) {
        this.yourLibraryPlaylists = yourLibraryPlaylists;
    }

    public boolean isYourLibraryEpisode() {
        return yourLibraryEpisode;
    }

    public void setYourLibraryEpisode(boolean yourLibraryEpisode) {
        this.yourLibraryEpisode = yourLibraryEpisode;
    }

    public boolean isRecentlyPlayed() {
        return recentlyPlayed;
    }

    public void setRecentlyPlayed(boolean recentlyPlayed) {
        this.recentlyPlayed = recentlyPlayed;
    }

    public boolean isAccount() {
        return account;
    }

    public void setAccount(boolean account) {
        this.account = account;
    }

    public boolean isYourLibrary() {
        return yourLibrary;
    }

    public void setYourLibrary(boolean yourLibrary) {
        this.yourLibrary = yourLibrary;
    }

    public boolean isBrowseAll() {
        return browseAll;
    }

    public void setBrowseAll(boolean browseAll) {
        this.browseAll = browseAll;
    }

    public boolean isLikedSongs() {
        return likedSongs;
    }

    /**
     * The user who owns a playlist.
     */
    public static class Owner {
        /**
         * Field names mirror the JSON keys, which is why display_name keeps its underscore; it has
         * no getter.
         */
        String id;
        String display_name;
        String uri;

        public String getId() {
            return id;
        }

        public String getUri() {
            return uri;
        }
    }
}
