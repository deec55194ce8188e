/*
 * Turns each kind of iHeartRadio item (for-you, favorite, recent, station, live, custom radio and
 * the four search results) into a shared AlbumInfo through overloaded convert methods. Each
 * overload returns null for null input. It copies the title and artist, reuses the title as
 * presetName, and stores the source object in the one matching item field. Where the item type is
 * recognised, it also builds a 360x360 artwork URL on the iheart image host. It also formats an
 * IHeartRadioUrls template with the item id into presetSearchUrl. The mood and featured branches
 * read a profile id from IHeartRadioProfileManager and dereference the profile it returns.
 */
package com.galsaza.model.newiheartradio.model;

import com.galsaza.action.iheartradio.IHeartRadioProfileManager;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.model.AlbumInfo;

public class IHeartRadioAlbumInfo extends AlbumInfo {

    //station item info
    public IHeartRadioForYouItem ForYouItem;
    public IHeartRadioFavoriteItem FavoriteItem;
    public IHeartRadioRecentItem RecentItem;
    public IHeartRadioStation StationItem;
    public IHeartRadioCustomRadio CustomRadioItem;
    public IHeartRadioLiveRadio LiveRadioItem;
    public IHeartRadioSearchStation SearchStationItem;
    public IHeartRadioSearchSong SearchSongItem;
    public IHeartRadioSearchArtist SearchArtistItem;
    public IHeartRadioSearchPodcast SearchPodcastItem;

    /**
     * Every convert overload sets presetName. presetSearchUrl has no initializer, so it stays null
     * whenever no branch assigns it, such as a recent podcast. A favorite CT item instead gets an
     * empty string.
     */
    public String presetName;
    public String presetSearchUrl;

    /**
     * No convert overload touches these three fields, so they stay empty unless filled by
     * parseChildItem or other code. The playback checker matches on StationID.
     */
    public String StationID = "";
    public String stationType = "";
    public String featuredStationId = "";

    /**
     * Copies only the three station identity fields from another instance. Artwork, titles, preset
     * data and source items are left as they are.
     */
    public void parseChildItem(IHeartRadioAlbumInfo info) {
        StationID = info.StationID;
        stationType = info.stationType;
        featuredStationId = info.featuredStationId;
    }

    /**
     * For type ARTIST and id 42, the artwork path becomes catalog/artist/42/?ops=fit(360,360), and
     * presetSearchUrl comes from the artist template. Types matching neither ARTIST nor LIVE keep
     * the item's own imageUrl and get no search URL.
     */
    public static AlbumInfo convert(IHeartRadioForYouItem src) {
        if (src == null) return null;
        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        // The match is a case-sensitive substring test, checked ARTIST first. A type containing
        // both ARTIST and LIVE is therefore treated as an artist.
        if (src.type.contains("ARTIST")) {
            ret.albumArtURI = "https://iscale.iheart.com/catalog/artist/" + src.id + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getArtistUrl(), src.id);
        } else if (src.type.contains("LIVE")) {
            ret.albumArtURI = "https://iscale.iheart.com/catalog/live/" + src.id + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getLiveUrl(), src.id);
        } else {
            ret.albumArtURI = src.imageUrl;
        }

        ret.title = src.title;
        ret.artist = src.artist;
        ret.ForYouItem = src;

        ret.presetName = src.title;

        return ret;
    }

    /**
     * Both category and type must be non-null, because they are dereferenced without checks.
     * Category is uppercased before testing, and CR is tested before CT. So a category containing
     * both is handled as CR, and anything matching neither is treated as a live station keyed by
     * src.id.
     */
    public static AlbumInfo convert(IHeartRadioFavoriteItem src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();

        String upperCategory = src.category.toUpperCase();
        if (upperCategory.contains("CR")) {
            // Type tests here are case-sensitive. A CR item whose type contains none of ARTIST,
            // TRACK or MOOD gets no artwork or search URL assigned.
            if (src.type.contains("ARTIST")) {
                //artist
                ret.albumArtURI = "https://iscale.iheart.com/catalog/artist/" + src.artistId + "/?ops=fit(" + 360 + "," + 360 + ")";
                ret.presetSearchUrl = String.format(IHeartRadioUrls.getArtistUrl(), src.artistId);
            } else if (src.type.contains("TRACK")) {
                //track
                ret.albumArtURI = "https://iscale.iheart.com/catalog/track/" + src.trackId + "/?ops=fit(" + 360 + "," + 360 + ")";
                ret.presetSearchUrl = String.format(IHeartRadioUrls.getTrackUrl(), src.trackId);
            } else if (src.type.contains("MOOD")) {
                //mood
                ret.albumArtURI = "http://i.iheart.com/v3/catalog/featured/" + src.moodId + "?ops=fit(" + 360 + "," + 360 + ")";
                // The featured template takes the profile id first and the mood id second, with
                // the profile taken from getProfile.
                ret.presetSearchUrl = String.format(IHeartRadioUrls.getFeaturedUrl(), IHeartRadioProfileManager.getInstance().getProfile().profileId, src.moodId);
            }
        } else if (upperCategory.contains("CT")) {
            //podcast
            ret.albumArtURI = "https://iscale.iheart.com/catalog/show/" + src.showId + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = "";
        } else {
            //live stations
            ret.albumArtURI = "https://iscale.iheart.com/catalog/live/" + src.id + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getLiveUrl(), src.id);
        }
        ret.title = src.title;
        ret.artist = src.artist;
        ret.FavoriteItem = src;

        ret.presetName = src.title;

        return ret;
    }

    /**
     * The type is uppercased, so matching ignores case. The tests run in order ARTIST, MOOD,
     * TRACK, LIVE, TALK_SHOW, PODCAST, and the first match wins. LIVE and PODCAST build artwork
     * from src.liveId rather than src.id. PODCAST sets artwork only, and an unmatched type sets
     * neither artwork nor search URL.
     */
    public static AlbumInfo convert(IHeartRadioRecentItem src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();

        String upperType = src.type.toUpperCase();
        if (upperType.contains("ARTIST")) {
            //artist
            ret.albumArtURI = "https://iscale.iheart.com/catalog/artist/" + src.id + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getArtistUrl(), src.id);
        } else if (upperType.contains("MOOD")) {
            //mood
            ret.albumArtURI = "http://i.iheart.com/v3/catalog/featured/" + src.id + "?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getFeaturedUrl(), IHeartRadioProfileManager.getInstance().getProfile().profileId, src.id);
        } else if (upperType.contains("TRACK")) {
            //track
            ret.albumArtURI = "https://iscale.iheart.com/catalog/track/" + src.id + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getTrackUrl(), src.id);
        } else if (upperType.contains("LIVE")) {
            //live stations
            ret.albumArtURI = "https://iscale.iheart.com/catalog/live/" + src.liveId + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getLiveUrl(), src.liveId);
        } else if (upperType.contains("TALK_SHOW")) {
            //talk show
            ret.albumArtURI = "https://iscale.iheart.com/catalog/show/" + src.id + "/?ops=fit(" + 360 + "," + 360 + ")";
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getShowUrl(), src.id);
        } else if (upperType.contains("PODCAST")) {
            //podcast
            ret.albumArtURI = "https://iscale.iheart.com/catalog/show/" + src.liveId + "/?ops=fit(" + 360 + "," + 360 + ")";
        }

        ret.title = src.title;
        ret.artist = src.artist;
        ret.RecentItem = src;

        ret.presetName = src.title;

        return ret;
    }

    /**
     * Artwork always comes from the station's own imageUrl. The type is lowercased and tested for
     * featured before live. Other types leave presetSearchUrl null, and deviceid is used only in
     * the featured branch.
     */
    public static AlbumInfo convert(IHeartRadioStation src, String deviceid) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        ret.albumArtURI = src.imageUrl;

        String lowType = src.type.toLowerCase();
        if (lowType.contains("featured")) {
            // Unlike the mood branches above, this reads the profile id for the given device
            // through getUserInfo rather than from getProfile.
            String profileId = IHeartRadioProfileManager.getInstance().getUserInfo(deviceid).profileId;
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getFeaturedUrl(), profileId, src.stationId);
        } else if (lowType.contains("live")) {
            ret.presetSearchUrl = String.format(IHeartRadioUrls.getLiveUrl(), src.stationId);
        }

        ret.title = src.title;
        ret.artist = src.artist;
        ret.StationItem = src;

        ret.presetName = src.title;

        return ret;
    }

    public static AlbumInfo convert(IHeartRadioLiveRadio src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        ret.albumArtURI = src.imageUrl;
        ret.title = src.title;
        ret.artist = src.artist;
        ret.LiveRadioItem = src;

        ret.presetName = src.title;
        ret.presetSearchUrl = String.format(IHeartRadioUrls.getLiveUrl(), src.id);

        return ret;
    }

    /**
     * Uses the artist template, keyed by the custom radio's own id.
     */
    public static AlbumInfo convert(IHeartRadioCustomRadio src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        ret.albumArtURI = src.imageUrl;
        ret.title = src.title;
        ret.artist = src.artist;
        ret.CustomRadioItem = src;

        ret.presetName = src.title;
        ret.presetSearchUrl = String.format(IHeartRadioUrls.getArtistUrl(), src.id);

        return ret;
    }

    public static AlbumInfo convert(IHeartRadioSearchStation src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        ret.albumArtURI = src.imageUrl;
        ret.title = src.title;
        ret.artist = src.artist;
        ret.SearchStationItem = src;

        ret.presetName = src.title;
        ret.presetSearchUrl = String.format(IHeartRadioUrls.getLiveUrl(), src.id);

        return ret;
    }

    /**
     * The artist name serves as both title and presetName, and artist is set to an empty string.
     */
    public static AlbumInfo convert(IHeartRadioSearchArtist src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        ret.albumArtURI = src.imageUrl;
        ret.title = src.name;
        ret.artist = "";
        ret.SearchArtistItem = src;

        ret.presetName = src.name;
        ret.presetSearchUrl = String.format(IHeartRadioUrls.getArtistUrl(), src.id);

        return ret;
    }

    public static AlbumInfo convert(IHeartRadioSearchSong src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        ret.albumArtURI = src.imageUrl;
        ret.title = src.title;
        ret.artist = src.artist;
        ret.SearchSongItem = src;

        ret.presetName = src.title;
        ret.presetSearchUrl = String.format(IHeartRadioUrls.getTrackUrl(), src.id);

        return ret;
    }

    /**
     * Uses the show template, as the recent talk-show branch does.
     */
    public static AlbumInfo convert(IHeartRadioSearchPodcast src) {
        if (src == null) return null;

        IHeartRadioAlbumInfo ret = new IHeartRadioAlbumInfo();
        ret.albumArtURI = src.imageUrl;
        ret.title = src.title;
        ret.artist = src.artist;
        ret.SearchPodcastItem = src;

        ret.presetName = src.title;
        ret.presetSearchUrl = String.format(IHeartRadioUrls.getShowUrl(), src.id);

        return ret;
    }
}
