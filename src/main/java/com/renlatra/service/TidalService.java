/*
 * Singleton facade for the Tidal music service that keeps login state, the subscription and the
 * Android context. It turns favorites, playlist, search and paged-browse operations into GET, POST
 * or DELETE calls. Each call first asks TidalAuth for an access token through a Get, Post or
 * DeleteCallback, whose task runs the request on the shared executor and reports to a
 * PremiumStateCallback. search and getMultipleData parse the JSON into LPPlayMusicList objects for
 * a PlaylistCallback, and getMultipleData chains one request per section through loadRecursively.
 * init must run before anything that reads the context.
 */
package com.renlatra.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.musicapp.preset.PlayResultListener;
import com.musicapp.preset.util.ConsoleLog;
import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.account.TidalAuth;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidal.bean.TidalSearchResult;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidal.callback.PlaylistCallback;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TidalService {
    /**
     * The singleton keeps the Context given to init, which lint reports as a leak through a static
     * field; the annotation suppresses that warning.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static TidalService instance = null;

    /**
     * Stored by init and returned by getCallbacks; nothing in this class calls it.
     */
    private PlayResultListener callbacks;
    private boolean loggedIn;
    /**
     * Set through setSubscription; isPremium compares it case-insensitively against "HiFi" and
     * "PREMIUM".
     */
    private String subscription;
    private Context context;

    private TidalService() {

    }

    public static TidalService getInstance() {
        // Double-checked locking: the volatile field ensures the unlocked first check sees a fully
        // built instance, and the lock ensures only one instance is created.
        if (instance == null) {
            synchronized (TidalService.class) {
                if (instance == null) {
                    instance = new TidalService();
                }
            }
        }
        return instance;
    }

    public int getCurrentQuality() {
        int premiumState = TidalAuth.getPremiumState();
        ConsoleLog.debug("LPMSTidal", "getCurrentQuality = " + premiumState);
        // Negative premium states are clamped to 0, e.g. a state of -1 yields quality 0.
        return premiumState < 0 ? 0 : premiumState;
    }

    public PlayResultListener getCallbacks() {
        return callbacks;
    }

    public SharedPreferences getPreferences() {
        // Returns null until init has supplied a context.
        if (context != null) {
            return context.getSharedPreferences("Tidal_Data", Context.MODE_PRIVATE);
        }
        return null;
    }

    public String getSubscription() {
        DebugLog.info("LPMSTidal", "getSubscription = " + subscription);
        return subscription;
    }

    public LPAccount getAccount() {
        // A new account is built on each call. With no stored user info it carries only the
        // source, and the user name and id are set only when the user object exists.
        TidalUserInfo tidalUserInfo = TidalAuth.getUserInfo();
        LPAccount lpAccount = new LPAccount();
        lpAccount.setSource("Tidal");
        if (tidalUserInfo != null) {
            lpAccount.setToken(tidalUserInfo.getAccess_token());
            lpAccount.setRefreshToken(tidalUserInfo.getRefresh_token());
            lpAccount.setExpiredIn(tidalUserInfo.getExpires_in());
            if (tidalUserInfo.getUser() != null) {
                lpAccount.setUserName(tidalUserInfo.getUser().getUsername());
                lpAccount.setUserId(String.valueOf(tidalUserInfo.getUser().getUserId()));
            }
        }
        return lpAccount;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isPremium() {
        // A null subscription matches neither value and gives false. getSubscription runs up to
        // twice, and it logs each time.
        return "HiFi".equalsIgnoreCase(getSubscription()) ||
                "PREMIUM".equalsIgnoreCase(getSubscription());
    }

    public void init(Context context, PlayResultListener callback) {
        // Both values are replaced on every call; getPreferences, getStringResource and
        // decryptValue read the context set here.
        this.context = context;
        this.callbacks = callback;
    }

    public void getData(final String url, final PremiumStateCallback callback) {
        // The URL waits in the GetCallback until TidalAuth produces a token, and the result
        // arrives later through callback.
        TidalAuth.getAccessToken(new GetCallback(this, callback, url));
    }

    public void addToFavorites(String type, String id, final PremiumStateCallback callback) {
        String favoritesUrl = TidalUrls.getFavoritesUrl(type);
        // An empty URL ends the call before any token is requested, and the error goes to
        // callback.
        if (TextUtils.isEmpty(favoritesUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            StringBuilder body = new StringBuilder();
            // The form body starts with "&" and names the id parameter after the type, so type
            // "tracks" with id "123" gives "&trackIds=123". A type outside the four listed leaves
            // the name empty, giving "&=123".
            body.append("&");
            if ("tracks".equalsIgnoreCase(type)) {
                body.append("trackIds");
            } else if ("albums".equalsIgnoreCase(type)) {
                body.append("albumIds");
            } else if ("artists".equalsIgnoreCase(type)) {
                body.append("artistIds");
            } else if ("playlists".equalsIgnoreCase(type)) {
                body.append("uuids");
            }
            // URLEncoder.encode throws on a null id, and the catch below reports that through
            // callback.
            body.append("=").append(URLEncoder.encode(id, "utf-8"));
            // Favorites are posted with no etag and without a session header.
            post(favoritesUrl, body.toString(), "", false, callback);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("LPMSTidal", "favorites error = " + e.getMessage());
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void setQuality(int quality) {
        TidalAuth.setPremiumState(quality);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String decryptValue(String strKey, String content) {
        // Only the first 16 characters of content are passed on; content shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        return ConsoleLog.decrypt(strKey, content.substring(0, 16), this.context);
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public void checkPremiumState(PremiumStateCallback callback) {
        TidalAuth.checkPremiumState(callback);
    }

    public void search(final String query, final String type, final int limit, final int offset, final PlaylistCallback callback) {
        // The query is URL-encoded once, for the request and the tracks list's path. If encoding
        // fails, it is sent as given.
        String encodedQuery = query;
        try {
            encodedQuery = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String searchUrl = TidalUrls.getSearchUrl(encodedQuery, type, offset, limit);
        getData(searchUrl, new PremiumStateCallback() {
            @Override
            public void onResult(String result, String etag) {
                TidalSearchResult tidalSearchResult = GsonUtil.fromJson(result, TidalSearchResult.class);
                ConsoleLog.debug("LPMSTidal", "search result = " + GsonUtil.toJson(tidalSearchResult));
                LPPlayMusicList lpPlayMusicList = null;
                // Each type reads only its own section of the parsed result and turns it into one
                // list with a fixed head type: playlists 1, albums 2, artists 3, tracks 5.
                if (tidalSearchResult != null) {
                    if ("artists".equalsIgnoreCase(type)) {
                        lpPlayMusicList = tidalSearchResult.artists.getLPPlayMusicList(type,
                                "intact", type, 3);
                    } else if ("albums".equalsIgnoreCase(type)) {
                        lpPlayMusicList = tidalSearchResult.albums.getLPPlayMusicList(type,
                                "intact", type, 2);
                    } else if ("playlists".equalsIgnoreCase(type)) {
                        lpPlayMusicList = tidalSearchResult.playlists.getLPPlayMusicList(type,
                                "intact", type, 1);
                    } else if ("tracks".equalsIgnoreCase(type)) {
                        // Tracks also receive searchUrl and a fixed "TIDAL SEARCH" title, and
                        // their header type is then set to 5 explicitly.
                        lpPlayMusicList = tidalSearchResult.tracks.getLPPlayMusicList("TIDAL SEARCH",
                                searchUrl, "TIDAL SEARCH Tracks",
                                "intact", type, false, 5);
                        if (lpPlayMusicList != null && lpPlayMusicList.getHeader() != null) {
                            lpPlayMusicList.getHeader().setHeadType(5);
                        }
                    }
                }
                // The callback always receives a list. It is empty when no list was produced, for
                // instance when parsing failed or the type matched none of the four; otherwise it
                // holds one element whose header is marked as search data.
                List<LPPlayMusicList> lpPlayMusicListList = new ArrayList<>();
                if (lpPlayMusicList != null) {
                    if (lpPlayMusicList.getHeader() != null) {
                        ((TidalHeader) lpPlayMusicList.getHeader()).setSearchData(true);
                    }
                    lpPlayMusicListList.add(lpPlayMusicList);
                }
                if (callback != null) {
                    callback.onSuccess(lpPlayMusicListList);
                }
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                DebugLog.error("LPMSTidal", "search error = " + error.getMessage());
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void removeFavorite(String type, String itemId, PremiumStateCallback callback) {
        String favoritesUrl = TidalUrls.getFavoritesUrlByType(type, itemId);
        if (TextUtils.isEmpty(favoritesUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get deleteFavorites url error"));
            }
            return;
        }
        // Removing a favorite is a DELETE with no etag and no session header, whereas
        // removeItemFromPlaylist and deletePlaylist require a session.
        delete(favoritesUrl, "", false, callback);
    }

    public void removeItemFromPlaylist(String playlistId, int itemIndex, String etag, PremiumStateCallback callback) {
        String playlistItemsUrl = TidalUrls.getPlaylistItemUrl(playlistId, itemIndex);
        if (TextUtils.isEmpty(playlistItemsUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get deleteFavorites url error"));
            }
            return;
        }
        // The caller's etag goes out as If-None-Match. DeleteTask must find a session id;
        // otherwise it reports onError without sending.
        delete(playlistItemsUrl, etag, true, callback);
    }

    public void createPlaylist(String name, PremiumStateCallback callback) {
        String createPlaylistUrl = TidalUrls.getCreatePlaylistUrl();
        if (TextUtils.isEmpty(createPlaylistUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            // The name is URL-encoded into a "&title=..." form body, e.g. "My Mix" becomes
            // "&title=My+Mix".
            post(createPlaylistUrl, "&title=" + URLEncoder.encode(name, "utf-8"), "", false, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void deletePlaylist(String playlistId, PremiumStateCallback callback) {
        String deletePlaylistUrl = TidalUrls.getPlaylistUrl(playlistId);
        if (TextUtils.isEmpty(deletePlaylistUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        // Deleting a whole playlist needs a session id but sends no etag.
        delete(deletePlaylistUrl, "", true, callback);
    }

    private String getStringResource(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException; a null context throws before that.
        int nameId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(nameId);
    }

    public void getMultipleData(final String id, final TidalHeader tidalHeader, final PlaylistCallback callback) {
        // The first request, built with paging values 0 and 0, is parsed as page headers, and
        // those headers decide which sections to load.
        getData(TidalUrls.getPagedUrl(id, 0, 0), new PremiumStateCallback() {
            @Override
            public void onResult(String result, String eTag) {
                ConsoleLog.debug("LPMSTidal", "getMultipleData result = " + result);
                final List<LPPlayMusicList> lpPlayMusicLists = new ArrayList<>();
                // The body may be a JSON array of headers or a single header object. When array
                // parsing yields null, the body is parsed again as one object and path stays
                // empty.
                List<TidalHeader> headerList = GsonUtil.fromJson(result, new TypeToken<List<TidalHeader>>() {
                });
                String path = "";
                if (headerList == null) {
                    headerList = new ArrayList<>();
                    headerList.add(GsonUtil.fromJson(result, TidalHeader.class));
                } else if (!headerList.isEmpty()) {
                    // Only the first header of an array supplies the path segment, e.g. a path
                    // "tidal" makes section URLs like id + "/tidal/albums".
                    path = "/" + headerList.get(0).getPath();
                }
                // A one-element array, so the anonymous callbacks in loadRecursively can advance a
                // shared position.
                final int[] index = {0};
                final List<String> types = new ArrayList<>();
                // An empty array is reported as an error, and no section requests are made.
                if (headerList == null || headerList.isEmpty()) {
                    onError(new Exception("TidalHeader is null"));
                    return;
                }
                // Sections are requested in a fixed order (playlists, artists, albums, tracks),
                // and only for the flags set on the first header.
                if (headerList.get(0).isHasPlaylists()) {
                    types.add("playlists");
                }
                if (headerList.get(0).isHasArtists()) {
                    types.add("artists");
                }
                if (headerList.get(0).isHasAlbums()) {
                    types.add("albums");
                }
                if (headerList.get(0).isHasTracks()) {
                    types.add("tracks");
                }
                loadRecursively(types, index, id, path, lpPlayMusicLists, tidalHeader, callback);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                DebugLog.error("LPMSTidal", "getMultipleData  error = " + error.getMessage());
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Loads the section for types[index[0]], then moves on to the next one; reports all lists once every type is done.
     */
    private void loadRecursively(final List<String> types, final int[] index, final String id, final String path,
                                 final List<LPPlayMusicList> lpPlayMusicLists, final TidalHeader tidalHeader,
                                 final PlaylistCallback callback) {
        // Once the index passes the last type, the collected lists are reported; this is an empty
        // list when every section failed.
        if (index[0] >= types.size()) {
            if (callback != null) {
                callback.onSuccess(lpPlayMusicLists);
            }
            return;
        }

        // Title, head type and data type follow the section type: playlists 1, artists 3, albums
        // 2, tracks 5. Only tracks use "intact" instead of "Gallery".
        String defaultTitle = "";
        int headType = 0;
        String dataType = "Gallery";

        if ("playlists".equalsIgnoreCase(types.get(index[0]))) {
            defaultTitle = getStringResource("new_tidal_PLAYLISTS");
            headType = 1;
        } else if ("artists".equalsIgnoreCase(types.get(index[0]))) {
            defaultTitle = getStringResource("new_tidal_ARTISTS");
            headType = 3;
        } else if ("albums".equalsIgnoreCase(types.get(index[0]))) {
            defaultTitle = getStringResource("new_tidal_ALBUMS");
            headType = 2;
        } else if ("tracks".equalsIgnoreCase(types.get(index[0]))) {
            defaultTitle = getStringResource("new_tidal_TRACKS");
            headType = 5;
            dataType = "intact";
        }
        // Playlists and albums request 4 items; artists and tracks request 50.
        int limit = 50;
        if ("playlists".equalsIgnoreCase(types.get(index[0])) ||
                "albums".equalsIgnoreCase(types.get(index[0]))) {
            limit = 4;
        }
        // Example: id "pages/home", path "/tidal" and type albums give "pages/home/tidal/albums",
        // paged from 0 with limit 4.
        String url = id + path + "/" + types.get(index[0]);
        final String defaultUrl = TidalUrls.getPagedUrl(url, 0, limit);
        final String title = defaultTitle;
        final String listDataType = dataType;
        final int listHeadType = headType;
        getData(defaultUrl, new PremiumStateCallback() {
            @Override
            public void onResult(String result, String eTag) {
                ConsoleLog.debug("LPMSTidal", "recursiver result = " + result);
                TidalPlayList tidalPlayList = GsonUtil.fromJson(result, TidalPlayList.class);
                if (tidalPlayList != null) {
                    // The list's path starts from tidalHeader's path instead of id, followed by
                    // the same path and type suffix as the request URL.
                    LPPlayMusicList lpPlayMusicList = tidalPlayList.getLPPlayMusicList(tidalHeader.getHeadTitle(),
                            title, defaultUrl,
                            "", listDataType, tidalHeader.getPath() + path + "/" + types.get(index[0]), false,
                            0, listHeadType);
                    ConsoleLog.debug("LPMSTidal", "recursiver lpplaymusiclist = " + GsonUtil.toJson(lpPlayMusicList));
                    lpPlayMusicLists.add(lpPlayMusicList);
                }
                // The next request starts only from inside this callback, so sections load one at
                // a time and the lists keep the order of types.
                index[0] += 1;
                loadRecursively(types, index, id, path, lpPlayMusicLists, tidalHeader, callback);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                // A failed section is skipped instead of failing the whole load; its error is only
                // printed.
                index[0] += 1;
                loadRecursively(types, index, id, path, lpPlayMusicLists, tidalHeader, callback);
            }
        });
    }

    public void addItemToPlaylist(String playlistId, String itemId, String etag, PremiumStateCallback callback) {
        String playlistItemsUrl = TidalUrls.getPlaylistItemsUrl(playlistId);
        if (TextUtils.isEmpty(playlistItemsUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            // Adding to a playlist posts "itemIds=<encoded id>&toIndex=0" with the caller's etag
            // and requires a session id.
            post(playlistItemsUrl, "itemIds=" + URLEncoder.encode(itemId, "utf-8") + "&toIndex=0", etag, true, callback);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("LPMSTidal", "addItemToPlaylists  error = " + e.getMessage());
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * sessionRequired decides whether PostTask looks up and sends an X-Tidal-SessionId header.
     */
    private void post(final String url, final String body, final String etag, final boolean sessionRequired, final PremiumStateCallback callback) {
        // PostCallback holds the body, etag and flag until TidalAuth delivers a token; nothing is
        // sent if the token request fails.
        TidalAuth.getAccessToken(new PostCallback(this, callback, sessionRequired, url, etag, body));
    }

    /**
     * sessionRequired has the same meaning here: when true, DeleteTask must find a session id before
     * sending.
     */
    private void delete(final String url, final String etag, final boolean sessionRequired, final PremiumStateCallback callback) {
        // As with post, the request waits in DeleteCallback for the token and then runs in
        // DeleteTask.
        TidalAuth.getAccessToken(new DeleteCallback(this, callback, sessionRequired, url, etag));
    }
}
