/*
 * Turns org.json objects and arrays from API responses into model objects. Each single-item parser
 * copies known keys into a new model, using empty strings for missing text, null for missing
 * nested objects or lists, and -1 or 0 for missing numbers. Nested keys go to the matching parser,
 * so albums, artists, genres, tracks, editorials, playlists and categories form one tree. List
 * parsers loop over an array and pass each element to the single-item parser. A JSONException is
 * printed and the partly filled result returned, except in parseSummary and parseContent, which
 * return null.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.ArtistRelations;
import com.galsaza.model.rhapsody.ArtistSummary;
import com.galsaza.model.rhapsody.Category;
import com.galsaza.model.rhapsody.ContentItem;
import com.galsaza.model.rhapsody.ContentType;
import com.galsaza.model.rhapsody.Editorial;
import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.ImageSet;
import com.galsaza.model.rhapsody.Playlist;
import com.galsaza.model.rhapsody.TagList;
import com.galsaza.model.rhapsody.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RhapsodyJsonParser {

    /**
     * Returns null only for a null argument. Keys are read in order, so a JSONException on one
     * key, such as a released value that is not numeric, ends the try block and leaves every later
     * field unassigned by this method.
     */
    public static Album parseAlbum(JSONObject json) {
        if (json == null) return null;
        Album album = new Album();
        try {
            if (json.has("id")) {
                album.id = json.getString("id");
            } else {
                album.id = "";
            }

            if (json.has("name")) {
                album.name = json.getString("name");
            } else {
                album.name = "";
            }

            if (json.has("label")) {
                album.label = json.getString("label");
            } else {
                album.label = "";
            }

            if (json.has("discCount")) {
                String s = json.getString("discCount");
            }

            if (json.has("artist")) {
                // Recurses into parseArtist, which in turn parses the artist's genre and its
                // subgenres.
                album.artist = parseArtist(json.getJSONObject("artist"));
            } else {
                album.artist = null;
            }

            if (json.has("type")) {
                parseType(json.getJSONObject("type"));
            }

            if (json.has("tags")) {
                album.tags = parseTagList(json.getJSONArray("tags"));
            } else {
                album.tags = null;
            }

            if (json.has("images")) {
                // Only the first element of the images array is used; optJSONObject yields null
                // for an empty array or a non-object entry, and parseImages then returns null.
                album.images = parseImages(json.getJSONArray("images").optJSONObject(0));
            } else {
                album.images = null;
            }

            if (json.has("tracks")) {
                // An empty tracks array gives null, the same as a missing key, because
                // parseTrackList returns null for length zero.
                album.tracks = parseTrackList(json.getJSONArray("tracks"));
            } else {
                album.tracks = null;
            }

            if (json.has("released")) {
                album.released = json.getLong("released");
            } else {
                // -1 marks a missing release value.
                album.released = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return album;
    }

    /**
     * Returns null only for null input; if genre is not an object, the exception comes after id
     * and name are already set, so those survive.
     */
    public static Artist parseArtist(JSONObject json) {
        if (json == null) return null;

        Artist artist = new Artist();
        try {
            if (json.has("id")) {
                artist.id = json.getString("id");
            } else {
                artist.id = "";
            }

            if (json.has("name")) {
                artist.name = json.getString("name");
            } else {
                artist.name = "";
            }

            if (json.has("genre")) {
                artist.genre = parseGenre(json.getJSONObject("genre"));
            } else {
                artist.genre = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return artist;
    }

    /**
     * Null and empty arrays both give null rather than an empty list, as in every list parser
     * here, so callers must null-check. A non-object element throws and the items parsed so far
     * are returned; items may also be null because parseContent returns null on failure.
     */
    private static List<ContentItem> parseContentList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<ContentItem> list = new ArrayList<ContentItem>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseContent(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Recursive: subgenres goes through parseGenreList back to this method, so the depth follows
     * the nesting of the JSON.
     */
    public static Genre parseGenre(JSONObject json) {
        if (json == null) return null;

        Genre genre = new Genre();
        try {
            if (json.has("id")) {
                genre.id = json.getString("id");
            } else {
                genre.id = "";
            }

            if (json.has("name")) {
                genre.name = json.getString("name");
            } else {
                genre.name = "";
            }

            if (json.has("description")) {
                String string = json.getString("description");
            }

            if (json.has("subgenres")) {
                genre.subgenres = parseGenreList(json.getJSONArray("subgenres"));
            } else {
                genre.subgenres = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return genre;
    }

    /**
     * Fills medium and large from one image object, with empty strings when either key is missing;
     * returns null for null input.
     */
    private static ImageSet parseImages(JSONObject json) {
        if (json == null) return null;

        ImageSet images = new ImageSet();
        try {
            if (json.has("width")) {
                String width = json.getString("width");
            }

            if (json.has("height")) {
                String height = json.getString("height");
            }

            if (json.has("url")) {
                String url = json.getString("url");
                if (url != null && (url.contains("direct.rhapsody.com") || url.contains("direct.napster.com") || url.contains("direct-ns.rhapsody.com"))) {
                    url = url.replace("direct.rhapsody.com", "api.napster.com");
                    url = url.replace("direct.napster.com", "api.napster.com");
                    url = url.replace("direct-ns.rhapsody.com", "api.napster.com");
                }
            }

            if (json.has("medium")) {
                images.medium = json.getString("medium");
            } else {
                images.medium = "";
            }

            if (json.has("large")) {
                images.large = json.getString("large");
            } else {
                images.large = "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return images;
    }

    /**
     * Used for top-level editorial arrays and, through parseEditorial, for each editorial's
     * related list, so related entries nested inside related entries recurse.
     */
    public static List<Editorial> parseEditorialList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<Editorial> list = new ArrayList<Editorial>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseEditorial(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Needs a non-null object, since json.has is called on it directly.
     */
    public static Editorial parseEditorial(JSONObject json) {
        Editorial editorial = new Editorial();
        try {
            if (json.has("id")) {
                editorial.id = json.getString("id");
            } else {
                editorial.id = "";
            }

            if (json.has("name")) {
                editorial.name = json.getString("name");
            } else {
                editorial.name = "";
            }

            if (json.has("author")) {
                String string = json.getString("author");

            }

            if (json.has("date")) {
                editorial.date = json.getLong("date");
            } else {
                // 0 marks a missing date, unlike the -1 used for missing numbers in albums and
                // tracks.
                editorial.date = 0;
            }

            if (json.has("image")) {
                // If the URL names any of the three listed direct hosts, that host is swapped for
                // the API host and the path is kept; otherwise the URL is stored unchanged.
                String url = json.getString("image");
                if (url != null && (url.contains("direct.rhapsody.com") || url.contains("direct.napster.com") || url.contains("direct-ns.rhapsody.com"))) {
                    url = url.replace("direct.rhapsody.com", "api.napster.com");
                    url = url.replace("direct.napster.com", "api.napster.com");
                    url = url.replace("direct-ns.rhapsody.com", "api.napster.com");
                }
                editorial.image = url;
            } else {
                editorial.image = "";
            }

            if (json.has("type")) {
                String type = json.getString("type");
            }

            if (json.has("primaryMedia")) {
                String s = json.getString("primaryMedia");
            }

            if (json.has("content")) {
                // content, playlists, albums and related are stored; an empty array in any of them
                // yields null, the same as a missing key.
                editorial.content = parseContentList(json.getJSONArray("content"));
            } else {
                editorial.content = null;
            }

            if (json.has("playlists")) {
                editorial.playlists = parsePlaylistList(json.getJSONArray("playlists"));
            } else {
                editorial.playlists = null;
            }

            if (json.has("albums")) {
                editorial.albums = parseAlbumList(json.getJSONArray("albums"));
            } else {
                editorial.albums = null;
            }

            if (json.has("tracks")) {
                List<Track> tracks = parseTrackList(json.getJSONArray("tracks"));
            }

            if (json.has("stations")) {
                List<ArtistSummary> stations = parseSummaryList(json.getJSONArray("stations"));
            }

            if (json.has("posts")) {
                List<Editorial> posts = parseEditorialList(json.getJSONArray("posts"));
            }

            if (json.has("related")) {
                editorial.related = parseEditorialList(json.getJSONArray("related"));
            } else {
                editorial.related = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return editorial;
    }

    /**
     * Also used for a playlist's tags and for a category's children, so category trees recurse
     * through parseCategory.
     */
    public static List<Category> parseCategoryList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<Category> list = new ArrayList<Category>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseCategory(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each element is converted with toString, so a number or nested JSON value is kept as its
     * text form instead of causing an error.
     */
    private static TagList parseTagList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        TagList tags = new TagList();

        try {
            for (int i = 0; i < json.length(); i++) {
                String tag = json.get(i).toString();
                tags.tags.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tags;
    }

    /**
     * Used for album and editorial track arrays; each element becomes a Track, which may itself
     * contain a full album.
     */
    public static List<Track> parseTrackList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<Track> list = new ArrayList<Track>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseTrack(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns null only for null input. duration is -1 when missing; getInt throws on a
     * non-numeric value, which leaves artist and album unassigned.
     */
    public static Track parseTrack(JSONObject json) {
        if (json == null) return null;

        Track track = new Track();
        try {
            if (json.has("id")) {
                track.id = json.getString("id");
            } else {
                track.id = "";
            }

            if (json.has("name")) {
                track.name = json.getString("name");
            } else {
                track.name = "";
            }

            if (json.has("disc")) {
                String disc = json.getString("disc");
            }

            if (json.has("sample")) {
                String sample = json.getString("sample");
            }

            if (json.has("duration")) {
                track.duration = json.getInt("duration");
            } else {
                track.duration = -1;
            }

            if (json.has("artist")) {
                track.artist = parseArtist(json.getJSONObject("artist"));
            } else {
                track.artist = null;
            }

            if (json.has("album")) {
                // parseTrack and parseAlbum call each other, so an album inside a track that
                // itself lists tracks is parsed to whatever depth the JSON has.
                track.album = parseAlbum(json.getJSONObject("album"));
            } else {
                track.album = null;
            }

            if (json.has("genre")) {
                Genre genre = parseGenre(json.getJSONObject("genre"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return track;
    }

    private static ContentType parseType(JSONObject json) {
        if (json == null) return null;

        ContentType contentType = new ContentType();
        try {
            if (json.has("id")) {
                String id = json.getString("id");
            }

            if (json.has("name")) {
                String name = json.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentType;

    }

    /**
     * Unlike most parsers here, returns null on a JSONException instead of the partial object, so
     * parseSummaryList can hold null entries. Needs a non-null object.
     */
    private static ArtistSummary parseSummary(JSONObject json) {
        ArtistSummary station = new ArtistSummary();
        try {
            if (json.has("id")) {
                station.id = json.getString("id");
            } else {
                station.id = "";
            }

            if (json.has("name")) {
                station.name = json.getString("name");
            } else {
                station.name = "";
            }

            if (json.has("type")) {
                String type = json.getString("type");
            }

            if (json.has("artists")) {
                station.artists = json.getString("artists");
            } else {
                station.artists = "";
            }

            if (json.has("summary")) {
                station.summary = json.getString("summary");
            } else {
                station.summary = "";
            }

            if (json.has("description")) {
                String des = json.getString("description");
            }

            if (json.has("images")) {
                // images is read as a single object here, whereas parseAlbum reads an array and
                // uses its first element.
                station.images = parseImages(json.getJSONObject("images"));
            } else {
                station.images = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return station;
    }

    /**
     * Each of the four relation lists goes through parseArtistList, so an empty array and a
     * missing key both leave the field null; a non-array value throws and leaves the remaining
     * relations unassigned.
     */
    public static ArtistRelations parseArtistRelations(JSONObject json) {
        if (json == null) return null;

        ArtistRelations relations = new ArtistRelations();
        try {
            if (json.has("contemporaries")) {
                relations.contemporaries = parseArtistList(json.getJSONArray("contemporaries"));
            } else {
                relations.contemporaries = null;
            }

            if (json.has("followers")) {
                relations.followers = parseArtistList(json.getJSONArray("followers"));
            } else {
                relations.followers = null;
            }

            if (json.has("influencers")) {
                relations.influencers = parseArtistList(json.getJSONArray("influencers"));
            } else {
                relations.influencers = null;
            }

            if (json.has("related")) {
                relations.related = parseArtistList(json.getJSONArray("related"));
            } else {
                relations.related = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return relations;
    }

    /**
     * Returns null when a read fails, so no partly filled item is returned; requires non-null
     * input.
     */
    private static ContentItem parseContent(JSONObject json) {
        ContentItem item = new ContentItem();
        try {
            if (json.has("content")) {
                item.content = json.getString("content");
            } else {
                item.content = "";
            }

            if (json.has("mediaType")) {
                item.mediaType = json.getString("mediaType");
            } else {
                item.mediaType = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return item;
    }

    /**
     * Needs a non-null object. tags are parsed as categories, and sampleArtists as full artists
     * through parseArtistList.
     */
    public static Playlist parsePlaylist(JSONObject json) {
        Playlist playlist = new Playlist();
        try {
            if (json.has("id")) {
                playlist.id = json.getString("id");
            } else {
                playlist.id = "";
            }

            if (json.has("name")) {
                playlist.name = json.getString("name");
            } else {
                playlist.name = "";
            }

            if (json.has("author")) {
                String author = json.getString("author");
            }

            if (json.has("description")) {
                String des = json.getString("description");
            }

            if (json.has("created")) {
                String create = json.getString("created");
            }

            if (json.has("primaryGenreId")) {
                String primaryGenreId = json.getString("primaryGenreId");
            }

            if (json.has("tags")) {
                playlist.tags = parseCategoryList(json.getJSONArray("tags"));
            } else {
                playlist.tags = null;
            }

            if (json.has("totalPlays")) {
                String totalPlays = json.getString("totalPlays");
            }

            if (json.has("numberOfFollowers")) {
                String followers = json.getString("numberOfFollowers");
            }

            if (json.has("numberOfTracks")) {
                String tracks = json.getString("numberOfTracks");
            }

            if (json.has("sampleArtists")) {
                playlist.sampleArtists = parseArtistList(json.getJSONArray("sampleArtists"));
            } else {
                playlist.sampleArtists = null;
            }

            if (json.has("genres")) {
                List<Genre> genres = parseGenreList(json.getJSONArray("genres"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playlist;
    }

    /**
     * Recursive through children via parseCategoryList. getBoolean on protected throws for a
     * non-boolean value, which leaves children and genres unassigned while name and id are kept.
     */
    public static Category parseCategory(JSONObject json) {
        if (json == null) return null;
        Category category = new Category();
        try {
            if (json.has("type")) {
                String type = json.getString("type");
            }

            if (json.has("name")) {
                category.name = json.getString("name");
            } else {
                category.name = "";
            }

            if (json.has("id")) {
                category.id = json.getString("id");
            } else {
                category.id = "";
            }

            if (json.has("protected")) {
                boolean protect = json.getBoolean("protected");
            }

            if (json.has("shortcut")) {
                String shortcut = json.getString("shortcut");
            }

            if (json.has("parent")) {
                parseCategory(json.getJSONObject("parent"));
            }

            if (json.has("children")) {
                category.children = parseCategoryList(json.getJSONArray("children"));
            } else {
                category.children = null;
            }

            if (json.has("genres")) {
                category.genres = parseGenreList(json.getJSONArray("genres"));
            } else {
                category.genres = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Elements go to parseArtist; a non-object element ends the loop and the artists parsed before
     * it are returned.
     */
    public static List<Artist> parseArtistList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<Artist> list = new ArrayList<Artist>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseArtist(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Shared by genre subgenres and category genres; an empty array gives null.
     */
    public static List<Genre> parseGenreList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<Genre> list = new ArrayList<Genre>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseGenre(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * getJSONObject throws for non-object entries before parsePlaylist is reached, so
     * parsePlaylist never gets null from this loop.
     */
    public static List<Playlist> parsePlaylistList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<Playlist> list = new ArrayList<Playlist>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parsePlaylist(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each album is parsed in full, including its nested artist, tags, first image and tracks.
     */
    public static List<Album> parseAlbumList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<Album> list = new ArrayList<Album>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseAlbum(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Entries can be null when parseSummary fails on an element.
     */
    public static List<ArtistSummary> parseSummaryList(JSONArray json) {
        if (json == null) return null;

        if (json.length() <= 0) return null;

        List<ArtistSummary> list = new ArrayList<ArtistSummary>();

        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(parseSummary(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
