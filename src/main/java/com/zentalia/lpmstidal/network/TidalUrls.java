/*
 * Builds the request URLs for the streaming API and the web login address. Most builders read the
 * stored record through TidalAuth.getUserInfo for the user id and country code, add paging or sort
 * parameters, and log the result. Builders that take the user id from the stored record return an
 * empty string when no user is stored. getLoginUrl also sets the static redirectUri that the login
 * WebView compares navigations against.
 */
package com.zentalia.lpmstidal.network;

import android.text.TextUtils;
import android.util.Log;

import com.musicapp.preset.util.ConsoleLog;
import com.musicapp.preset.util.GsonUtil;
import com.renlatra.service.TidalService;
import com.zentalia.lpmstidal.account.TidalAuth;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TidalUrls {
    /**
     * Builds a relative path from the service's current account, not the stored record. An empty
     * subPath adds nothing; otherwise it is joined with a slash, so tracks for user 42 gives
     * users/42/favorites/tracks.
     */
    public static String getUserFavoritesPath(String subPath) {
        if (TextUtils.isEmpty(subPath)) {
            subPath = "";
        } else {
            subPath = "/" + subPath;
        }
        return "users/" + TidalService.getInstance().getAccount().getUserId() + "/favorites" + subPath;
    }

    /**
     * tidal login的回调地址
     */
    public static String redirectUri = "https://redirect.example/alexa.php";

    /**
     * An empty uri falls back to the default redirect. The uri is URL-decoded before it is
     * appended, so the redirect sits in the query unescaped; state and restrictSignup are fixed
     * values.
     */
    public static String getLoginUrl(String clientId, String uri) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(uri)) {
            uri = "https://redirect.example/alexa.php";
        }
        // redirectUri is overwritten on every call, so the WebView matches against the redirect of
        // the last URL built.
        redirectUri = uri;
        try {
            sb.append("https://login.renlatra.com/").append("authorize")
                    .append("?lang=en&response_type=code&redirect_uri=")
                    .append(URLDecoder.decode(uri, "UTF-8")).append("&client_id=")
                    .append(clientId)
                    .append("&state=login_state")
                    .append("&restrictSignup=true");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The Java platform always supports UTF-8, so this empty return is not expected in
            // practice.
            return "";
        }
        Log.e("LPMSTidal", "url = " + sb.toString());
        return sb.toString();
    }

    /**
     * Where a token is renewed with the refresh token.
     */
    public static String getTokenUrl() {
        return "https://login.renlatra.com/oauth2/token";
    }

    /**
     * Needs a stored user; otherwise it logs the record and returns an empty string. The URL
     * carries no country or paging parameters.
     */
    public static String getFavoriteIdsUrl() {
        TidalUserInfo info = TidalAuth.getUserInfo();
        if (info == null || info.getUser() == null) {
            ConsoleLog.print("LPMSTidal", "getFavoriteIdsUrl : " + GsonUtil.toJson(info));
            return "";
        }
        String url = "https://api.renlatra.com/v1/users/" + info.getUser().getUserId() + "/favorites/ids";
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * Unlike the album and artist builders, this URL carries no country parameter; id is inserted
     * as given, without encoding.
     */
    public static String getPlaylistUrl(String id) {
        String url = "https://api.renlatra.com/v1/playlists/" + id;
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    public static String getPlaylistItemsUrl(String id) {
        String url = "https://api.renlatra.com/v1/playlists/" + id + "/items";
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * index is placed as a path segment after items, again with no country parameter.
     */
    public static String getPlaylistItemUrl(String id, int index) {
        String url = "https://api.renlatra.com/v1/playlists/" + id + "/items/" + index;
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * Sorting, country and paging are added by getOrderedUrl.
     */
    public static String getUserPlaylistsUrl(String orderBy, int offset, int size) {
        TidalUserInfo info = TidalAuth.getUserInfo();
        if (info == null || info.getUser() == null) {
            ConsoleLog.print("LPMSTidal", "getUserPlaylistsUrl : " + GsonUtil.toJson(info));
            return "";
        }
        String url = "https://api.renlatra.com/v1/users/" + info.getUser().getUserId() + "/playlists";
        return getOrderedUrl(url, orderBy, offset, size);
    }

    /**
     * type is lower-cased into the path and followed by the country query; a null type throws.
     * Example: ALBUMS for user 42 with country DE gives users/42/favorites/albums?countryCode=DE
     * after the API base.
     */
    public static String getFavoritesUrl(String type) {
        TidalUserInfo info = TidalAuth.getUserInfo();
        if (info == null || info.getUser() == null) {
            ConsoleLog.print("LPMSTidal", "getFavoritesUrl : " + GsonUtil.toJson(info));
            return "";
        }
        String url = "https://api.renlatra.com/v1/users/" + info.getUser().getUserId() + "/favorites/" + type.toLowerCase() + getCountryParam(info);
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 针对所有的播放列表进行排序
     */
    public static String getAllPlaylistsUrl(String orderBy, int offset, int size) {
        // Works like getUserPlaylistsUrl but on the playlistsAndFavoritePlaylists path.
        TidalUserInfo info = TidalAuth.getUserInfo();
        if (info == null || info.getUser() == null) {
            ConsoleLog.print("LPMSTidal", "getAllPlaylistsUrl : " + GsonUtil.toJson(info));
            return "";
        }
        String url = "https://api.renlatra.com/v1/users/" + info.getUser().getUserId() + "/playlistsAndFavoritePlaylists";
        return getOrderedUrl(url, orderBy, offset, size);
    }

    /**
     * 获取专辑信息
     */
    public static String getAlbumUrl(String id) {
        // There is no user check: with no record, the country falls back to US.
        String url = "https://api.renlatra.com/v1/albums/" + id + getCountryParam(TidalAuth.getUserInfo());
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取专辑的item
     */
    public static String getAlbumTracksUrl(String id, int offset, int size) {
        // offset is always sent, but limit only when size is positive, so size 0 leaves it out.
        // Example: id 7, offset 20, size 10 and no stored country gives
        // albums/7/tracks?countryCode=US&offset=20&limit=10.
        TidalUserInfo info = TidalAuth.getUserInfo();
        String url = "https://api.renlatra.com/v1/albums/" + id + "/tracks" + getCountryParam(info) + "&offset=" + offset;
        if (size > 0) {
            url += "&limit=" + size;
        }
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取艺人信息
     */
    public static String getArtistUrl(String id) {
        // Same as getAlbumUrl: the country query only, with no user check.
        String url = "https://api.renlatra.com/v1/artists/" + id + getCountryParam(TidalAuth.getUserInfo());
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取艺人专辑
     */
    public static String getArtistAlbumsUrl(String id, int offset, int size) {
        // Uses the same offset and limit rule as getAlbumTracksUrl.
        TidalUserInfo info = TidalAuth.getUserInfo();
        String url = "https://api.renlatra.com/v1/artists/" + id + "/albums" + getCountryParam(info) + "&offset=" + offset;
        if (size > 0) {
            url += "&limit=" + size;
        }
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取艺人热歌
     */
    public static String getArtistTopTracksUrl(String id, int offset, int size) {
        // Uses the same offset and limit rule as getAlbumTracksUrl.
        TidalUserInfo info = TidalAuth.getUserInfo();
        String url = "https://api.renlatra.com/v1/artists/" + id + "/toptracks" + getCountryParam(info) + "&offset=" + offset;
        if (size > 0) {
            url += "&limit=" + size;
        }
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * A track's radio: tracks like it.
     */
    public static String getTrackRadioUrl(String id, int offset, int size) {
        // getPagedUrl adds the country and the same offset and limit rule.
        return getPagedUrl("https://api.renlatra.com/v1/tracks/" + id + "/radio", offset, size);
    }

    /**
     * 获取艺人简介
     */
    public static String getArtistBioUrl(String id) {
        TidalUserInfo info = TidalAuth.getUserInfo();
        // includeImageLinks=true is always appended after the country.
        String url = "https://api.renlatra.com/v1/artists/" + id + "/bio" + getCountryParam(info) + "&includeImageLinks=true";
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取艺人相似信息
     */
    public static String getArtistSimilarUrl(String id, int offset, int size) {
        // Uses the same offset and limit rule as getAlbumTracksUrl.
        TidalUserInfo info = TidalAuth.getUserInfo();
        String url = "https://api.renlatra.com/v1/artists/" + id + "/similar" + getCountryParam(info) + "&offset=" + offset;
        if (size > 0) {
            url += "&limit=" + size;
        }
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取播放列表内容
     */
    public static String getOrderedPlaylistItemsUrl(String id, String orderBy, int offset, int size) {
        String orderDirection;
        // NAME, ARTIST, ALBUM and INDEX sort ascending; any other orderBy sorts descending. orderBy is
        // sent verbatim as order. This rule repeats getOrderedUrl and the two must stay in step.
        if ("NAME".equalsIgnoreCase(orderBy) ||
                "ARTIST".equalsIgnoreCase(orderBy) ||
                "ALBUM".equalsIgnoreCase(orderBy) ||
                "INDEX".equalsIgnoreCase(orderBy)) {
            orderDirection = "ASC";
        } else {
            orderDirection = "DESC";
        }
        // Example: orderBy DATE, offset 0 and size 0 give
        // items?countryCode=US&order=DATE&orderDirection=DESC&offset=0, with no limit.
        TidalUserInfo info = TidalAuth.getUserInfo();
        String url = "https://api.renlatra.com/v1/playlists/" + id + "/items" + getCountryParam(info) +
                "&order=" + orderBy + "&orderDirection=" + orderDirection + "&offset=" + offset;
        if (size > 0) {
            url += "&limit=" + size;
        }
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取创建播放列表的地址
     */
    public static String getCreatePlaylistUrl() {
        // Uses the same path as getUserPlaylistsUrl but adds no query parameters.
        TidalUserInfo info = TidalAuth.getUserInfo();
        if (info == null || info.getUser() == null) {
            ConsoleLog.print("LPMSTidal", "getCreatePlaylistsUrl : " + GsonUtil.toJson(info));
            return "";
        }
        String url = "https://api.renlatra.com/v1/users/" + info.getUser().getUserId() + "/playlists";
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 获取搜索路径
     */
    public static String getSearchUrl(String query, String type, int offset, int size) {
        // query is inserted verbatim without encoding, and type is upper-cased, so a null type
        // throws. The US country fallback is written out here because this URL's query already
        // starts with query=.
        TidalUserInfo info = TidalAuth.getUserInfo();
        String baseUrl = "https://api.renlatra.com/v1/search/?query=" + query;
        if (info == null || info.getUser() == null || TextUtils.isEmpty(info.getUser().getCountryCode())) {
            baseUrl += "&countryCode=US";
        } else {
            baseUrl += "&countryCode=" + info.getUser().getCountryCode();
        }
        baseUrl += "&types=" + type.toUpperCase() + "&offset=" + offset;
        if (size > 0) {
            baseUrl += "&limit=" + size;
        }
        ConsoleLog.print("LPMSTidal", "real url = " + baseUrl);
        return baseUrl;
    }

    /**
     * 查看账户情况
     */
    public static String getPremiumUrl() {
        // checkPremiumState uses this URL; an empty return makes that request fail.
        TidalUserInfo info = TidalAuth.getUserInfo();
        if (info == null || info.getUser() == null) {
            ConsoleLog.print("LPMSTidal", "getPremiumUrl : " + GsonUtil.toJson(info));
            return "";
        }
        String url = "https://api.renlatra.com/v1/users/" + info.getUser().getUserId() + "/subscription";
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * 为地址加上国家、排序与分页参数
     */
    public static String getOrderedUrl(String url, String orderBy, int offset, int size) {
        // Example: url ".../playlists", orderBy "NAME", offset 0, size 50, no stored country gives
        // ".../playlists?countryCode=US&order=NAME&orderDirection=ASC&offset=0&limit=50".
        String orderDirection;
        if ("NAME".equalsIgnoreCase(orderBy) ||
                "ARTIST".equalsIgnoreCase(orderBy) ||
                "ALBUM".equalsIgnoreCase(orderBy) ||
                "INDEX".equalsIgnoreCase(orderBy)) {
            orderDirection = "ASC";
        } else {
            orderDirection = "DESC";
        }
        // getCountryParam opens the query with ?, so url must not already contain a query.
        String orderedUrl = url + getCountryParam(TidalAuth.getUserInfo());
        orderedUrl += "&order=" + orderBy + "&orderDirection=" + orderDirection + "&offset=" + offset;
        if (size > 0) {
            orderedUrl += "&limit=" + size;
        }
        ConsoleLog.print("LPMSTidal", "real url = " + orderedUrl);
        return orderedUrl;
    }

    /**
     * 获取国家参数
     */
    private static String getCountryParam(TidalUserInfo info) {
        // The result always starts with ?, and falls back to US when the record, its user or its
        // country code is missing.
        if (info == null || info.getUser() == null || TextUtils.isEmpty(info.getUser().getCountryCode())) {
            return "?countryCode=US";
        } else {
            return "?countryCode=" + info.getUser().getCountryCode();
        }
    }

    /**
     * Works like getFavoritesUrl but adds the item id as a further path segment and no country
     * query; a null type throws.
     */
    public static String getFavoritesUrlByType(String type, String id) {
        TidalUserInfo info = TidalAuth.getUserInfo();
        if (info == null || info.getUser() == null) {
            ConsoleLog.print("LPMSTidal", "getFavoritesUrl : " + GsonUtil.toJson(info));
            return "";
        }
        String url = "https://api.renlatra.com/v1/users/" + info.getUser().getUserId() + "/favorites/" + type.toLowerCase() + "/" + id;
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }

    /**
     * baseUrl must not already contain a query, because the country parameter starts one.
     */
    public static String getPagedUrl(String baseUrl, int offset, int size) {
        String url = baseUrl + getCountryParam(TidalAuth.getUserInfo()) + "&offset=" + offset;
        if (size > 0) {
            url += ("&limit=" + size);
        }
        ConsoleLog.print("LPMSTidal", "real url = " + url);
        return url;
    }
}
