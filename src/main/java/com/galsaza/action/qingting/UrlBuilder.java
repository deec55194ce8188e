/*
 * Builds Qingting addresses by joining strings. List and page requests join the API host with an
 * endpoint the caller gives and with query parameters. Play addresses point at the live or file
 * host and may carry an access token.
 */
package com.galsaza.action.qingting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Qingting FM open API's addresses. An endpoint is the path of a list on the API host; live
 * channels play from the live host, programmes from the file host. A non-empty token is added to
 * a play URL as access_token.
 */
public class UrlBuilder {
    private static final String API_HOST = "http://api.open.qingting.fm";
    private static final String LIVE_HOST = "http://lhttp.qingting.fm";
    private static final String FILE_HOST = "http://od.qingting.fm";

    /**
     * Example: mediaId 386 with token t gives LIVE_HOST + "/live/386/64k.mp3?access_token=t". With
     * no token the query is left off.
     */
    public static String playUrl(String mediaId, String token) {
        return withToken(LIVE_HOST + "/live/" + mediaId + "/64k.mp3", token);
    }

    public static String fileUrl(String filePath, String token) {
        return withToken(FILE_HOST + "/" + filePath, token);
    }

    public static String channelListUrl(String endpoint) {
        return API_HOST + endpoint;
    }

    public static String mediaItemPageUrl(String endpoint, long categoryId, int page, int size) {
        return pageUrl(endpoint, categoryId, page, size);
    }

    public static String categoriesUrl(String endpoint) {
        return API_HOST + endpoint;
    }

    public static String tagGroupsUrl(String endpoint) {
        return API_HOST + endpoint;
    }

    public static String typedListUrl(String endpoint, String type, String keyword) {
        try {
            // Only the keyword is URL-encoded as UTF-8, so a space becomes "+". The endpoint and
            // type go in as given.
            return API_HOST + endpoint + "?type=" + type + "&k=" + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run. It
            // rethrows unchecked so the method declares no checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String channelInfoPageUrl(String endpoint, long categoryId, int page, int size) {
        return pageUrl(endpoint, categoryId, page, size);
    }

    public static String programPageUrl(String endpoint, long albumId, int page, int size) {
        return pageUrl(endpoint, albumId, page, size);
    }

    /**
     * The id becomes a path segment and type is the only query parameter.
     */
    public static String programDetailUrl(long id, String type) {
        return API_HOST + "/media/programs/" + id + "?type=" + type;
    }

    public static String tokenUrl() {
        return API_HOST + "/auth/access";
    }

    /**
     * Example: endpoint "/media/list", id 5, page 2 and size 20 give API_HOST +
     * "/media/list?id=5&page=2&pagesize=20".
     */
    private static String pageUrl(String endpoint, long id, int page, int size) {
        return API_HOST + endpoint + "?id=" + id + "&page=" + page + "&pagesize=" + size;
    }

    private static String withToken(String url, String token) {
        // A null or empty token leaves the address unchanged. Any other token is appended as it
        // is, without encoding.
        return token == null || token.isEmpty() ? url : url + "?access_token=" + token;
    }
}
