/*
 * Serves a small subset of the Spotify Web API and its accounts token endpoint over loopback HTTP
 * from in-memory maps, so each answer is built from what add(...) and signIn(...) put in and what
 * the app writes back. One synchronized handle(...) routes every request by method and path
 * segments. Unlike the real service, pages carry only items, offset, limit and total, with no
 * next, previous or href links.
 */
package com.media.spotify.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the streaming service's accounts server and Web API, on 127.0.0.1: the token
 * endpoint, items, playlists, the user's library, the artist pages and album tracks, served from its own
 * in-memory catalogue, users, tokens, playlists and libraries. The service's sign-in is not
 * rebuilt: signIn(...) hands out the refresh token and user that a sign-in gives the app.
 * Start: {@code new SpotifyStandIn().start()} gives the base URL that the system property
 * "spotify.host" points the module at.
 */
public class SpotifyStandIn {
    private HttpServer server;
    private String base;
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    /** user id, then kind (tracks, albums, shows, episodes, artists, playlists), then id and when it was saved */
    private final Map<String, Map<String, LinkedHashMap<String, String>>> libraries = new HashMap<>();
    /** playlist id, then its entries: {added_at, track id} */
    private final Map<String, List<JsonObject>> playlistEntries = new HashMap<>();

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an object of the catalogue, once started: {id, type, name, ...} as the Web API gives it. */
    public synchronized void add(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        complete(object);
        catalogue.put(object.get("id").getAsString(), object);
    }

    /** What the service's sign-in hands the app for a new user: a refresh token and the user. */
    public synchronized String signIn(String userId, String displayName, String country) {
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.addProperty("display_name", displayName);
        user.addProperty("country", country);
        user.addProperty("uri", "spotify:user:" + userId);
        users.put(userId, user);
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, userId);
        JsonObject result = new JsonObject();
        result.addProperty("refresh_token", refreshToken);
        result.add("user", user);
        return result.toString();
    }

    private void complete(JsonObject object) {
        String type = object.get("type").getAsString();
        String id = object.get("id").getAsString();
        if (!object.has("uri")) object.addProperty("uri", "spotify:" + type + ":" + id);
        if (!object.has("href")) object.addProperty("href", base + "/v1/" + type + "s/" + id);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        if (path.equals("/api/token")) {
            token(exchange, form(body));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String userId = auth == null || !auth.startsWith("Bearer ") ? null : accessTokens.get(auth.substring(7));
        if (!path.startsWith("/v1/") || userId == null) {
            error(exchange, userId == null ? 401 : 404, userId == null ? "Invalid access token" : "Not found");
            return;
        }
        String[] segments = path.substring(4).split("/");
        String key = method + " " + segments[0] + (segments.length > 2 ? " " + segments[2] : "");
        Map<String, LinkedHashMap<String, String>> library = libraries.computeIfAbsent(userId, k -> new HashMap<>());
        switch (key) {
            case "GET me":
                if (segments[1].equals("following")) {
                    JsonObject result = new JsonObject();
                    // The real followed-artists endpoint pages by an after cursor and requires
                    // type=artist; here it uses the same offset paging as the others and ignores
                    // type.
                    result.add("artists", page(objects(saved(library, "artists").keySet(), null), query));
                    send(exchange, 200, result);
                } else if (segments[1].equals("playlists")) {
                    send(exchange, 200, page(objects(saved(library, "playlists").keySet(), null), query));
                } else {
                    send(exchange, 200, page(objects(saved(library, segments[1]).keySet(), saved(library, segments[1])), query));
                }
                return;
            case "PUT me":
            case "DELETE me":
                String kind = segments[1].equals("following") ? "artists" : segments[1];
                // Ids are read only from the query string, while the real save and follow
                // endpoints also accept them in a JSON body.
                for (String id : query.getOrDefault("ids", "").split(",")) {
                    if (!catalogue.containsKey(id)) {
                        error(exchange, 404, "Non existing id: " + id);
                        return;
                    }
                    saved(library, kind).remove(id);
                    if (method.equals("PUT")) saved(library, kind).put(id, Instant.now().toString());
                }
                send(exchange, 200, null);
                return;
            case "POST users playlists":
                if (!segments[1].equals(userId)) {
                    error(exchange, 403, "You cannot create a playlist for another user");
                    return;
                }
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                JsonObject playlist = new JsonObject();
                playlist.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
                playlist.addProperty("type", "playlist");
                for (String field : new String[]{"name", "description", "public"}) {
                    if (request.has(field)) playlist.add(field, request.get(field));
                }
                playlist.add("owner", users.get(userId));
                add(playlist.toString());
                saved(library, "playlists").put(playlist.get("id").getAsString(), Instant.now().toString());
                send(exchange, 201, catalogue.get(playlist.get("id").getAsString()));
                return;
            default:
        }
        JsonObject item = segments.length > 1 ? catalogue.get(segments[1]) : null;
        if (item == null || !(item.get("type").getAsString() + "s").equals(segments[0])) {
            error(exchange, 404, "Non existing id");
            return;
        }
        String id = segments[1];
        List<JsonObject> entries = playlistEntries.computeIfAbsent(id, k -> new ArrayList<>());
        boolean owner = item.has("owner") && userId.equals(item.getAsJsonObject("owner").get("id").getAsString());
        switch (key) {
            case "GET playlists tracks":
                JsonArray tracks = new JsonArray();
                for (JsonObject entry : entries) {
                    JsonObject shown = new JsonObject();
                    shown.add("added_at", entry.get("added_at"));
                    shown.add("track", catalogue.get(entry.get("track").getAsString()));
                    tracks.add(shown);
                }
                send(exchange, 200, page(tracks, query));
                return;
            case "POST playlists tracks":
            case "DELETE playlists tracks":
                if (!owner) {
                    error(exchange, 403, "You cannot change another user's playlist");
                    return;
                }
                JsonObject change = JsonParser.parseString(body).getAsJsonObject();
                if (method.equals("POST")) {
                    // Tracks are always appended at the end and any position in the request is
                    // ignored, unlike the real endpoint, which inserts at the given position.
                    for (JsonElement uri : change.getAsJsonArray("uris")) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("added_at", Instant.now().toString());
                        entry.addProperty("track", idOf(uri.getAsString()));
                        entries.add(entry);
                    }
                } else {
                    for (JsonElement track : change.getAsJsonArray("tracks")) {
                        String trackId = idOf(track.getAsJsonObject().get("uri").getAsString());
                        entries.removeIf(entry -> entry.get("track").getAsString().equals(trackId));
                    }
                }
                JsonObject snapshot = new JsonObject();
                // The snapshot id is random for each change and is never checked later, whereas
                // the real service ties it to a playlist version.
                snapshot.addProperty("snapshot_id", UUID.randomUUID().toString());
                send(exchange, method.equals("POST") ? 201 : 200, snapshot);
                return;
            case "PUT playlists followers":
            case "DELETE playlists followers":
                if (method.equals("PUT")) saved(library, "playlists").put(id, Instant.now().toString());
                else saved(library, "playlists").remove(id);
                send(exchange, 200, null);
                return;
            case "PUT playlists":
                if (!owner) {
                    error(exchange, 403, "You cannot change another user's playlist");
                    return;
                }
                JsonObject details = JsonParser.parseString(body).getAsJsonObject();
                for (String field : new String[]{"name", "description", "public"}) {
                    if (details.has(field)) item.add(field, details.get(field));
                }
                send(exchange, 200, null);
                return;
            case "GET albums tracks":
                JsonArray onAlbum = new JsonArray();
                for (JsonObject object : catalogue.values()) {
                    if (object.has("album") && object.getAsJsonObject("album").get("id").getAsString().equals(id)) onAlbum.add(object);
                }
                send(exchange, 200, page(onAlbum, query));
                return;
            case "GET artists top-tracks":
                // Every crediting track is returned in catalogue order, with no market filter, no
                // popularity ranking and no cap of ten as on the real endpoint.
                JsonObject top = new JsonObject();
                top.add("tracks", byArtist(id, "track", null));
                send(exchange, 200, top);
                return;
            case "GET artists albums":
                send(exchange, 200, page(byArtist(id, "album", query.get("include_groups")), query));
                return;
            case "GET artists related-artists":
                // Related artists here are only those credited alongside this artist on catalogue
                // items, not the real service's listening-based similarity.
                Set<String> related = new LinkedHashSet<>();
                for (JsonObject object : catalogue.values()) {
                    if (credits(object, id)) {
                        for (JsonElement artist : object.getAsJsonArray("artists")) {
                            related.add(artist.getAsJsonObject().get("id").getAsString());
                        }
                    }
                }
                related.remove(id);
                JsonObject result = new JsonObject();
                result.add("artists", objects(related, null));
                send(exchange, 200, result);
                return;
            default:
                if (method.equals("GET") && segments.length == 2) {
                    send(exchange, 200, item);
                } else {
                    error(exchange, 405, "Service not found");
                }
        }
    }

    /**
     * Only the refresh_token grant is served, and the Basic header is checked for its prefix
     * alone, while the real accounts service also serves the authorization-code grant and verifies
     * the client.
     */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String userId = refreshTokens.get(form.get("refresh_token"));
        JsonObject result = new JsonObject();
        if (auth == null || !auth.startsWith("Basic ")) {
            result.addProperty("error", "invalid_client");
            send(exchange, 401, result);
        } else if (!"refresh_token".equals(form.get("grant_type")) || userId == null) {
            result.addProperty("error", "invalid_grant");
            send(exchange, 400, result);
        } else {
            String accessToken = UUID.randomUUID().toString();
            accessTokens.put(accessToken, userId);
            result.addProperty("access_token", accessToken);
            result.addProperty("token_type", "Bearer");
            // The real service also gives one hour, but accessTokens is never pruned here, so an
            // issued token keeps working for the life of the server.
            result.addProperty("expires_in", 3600);
            send(exchange, 200, result);
        }
    }

    private LinkedHashMap<String, String> saved(Map<String, LinkedHashMap<String, String>> library, String kind) {
        return library.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** The objects by id, newest saved first; with savedAt, each wrapped with the date it was saved. */
    private JsonArray objects(Set<String> ids, Map<String, String> savedAt) {
        List<String> newestFirst = new ArrayList<>(ids);
        Collections.reverse(newestFirst);
        JsonArray array = new JsonArray();
        for (String id : newestFirst) {
            JsonObject object = catalogue.get(id);
            if (savedAt == null) {
                array.add(object);
            } else {
                JsonObject wrapped = new JsonObject();
                wrapped.addProperty("added_at", savedAt.get(id));
                wrapped.add(object.get("type").getAsString(), object);
                array.add(wrapped);
            }
        }
        return array;
    }

    /** Tracks or albums crediting the artist; an album credits an artist on one of its tracks as "appears_on". */
    private JsonArray byArtist(String artistId, String type, String groups) {
        JsonArray array = new JsonArray();
        for (JsonObject object : catalogue.values()) {
            if (!object.get("type").getAsString().equals(type)) continue;
            String group = credits(object, artistId) ? (object.has("album_type") ? object.get("album_type").getAsString() : "album") : null;
            if (type.equals("album") && group == null) {
                for (JsonObject track : catalogue.values()) {
                    if (track.has("album") && track.getAsJsonObject("album").get("id").getAsString().equals(object.get("id").getAsString())
                            && credits(track, artistId)) group = "appears_on";
                }
            }
            if (group != null && (groups == null || groups.isEmpty() || groups.contains(group))) {
                JsonObject shown = object.deepCopy();
                shown.addProperty("album_group", group);
                array.add(type.equals("album") ? shown : object);
            }
        }
        return array;
    }

    private boolean credits(JsonObject object, String artistId) {
        if (!object.has("artists")) return false;
        for (JsonElement artist : object.getAsJsonArray("artists")) {
            if (artist.getAsJsonObject().get("id").getAsString().equals(artistId)) return true;
        }
        return false;
    }

    private JsonObject page(JsonArray all, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        // Any limit is taken as given, while the real API rejects a limit above 50.
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) items.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("offset", offset);
        page.addProperty("limit", limit);
        page.addProperty("total", all.size());
        return page;
    }

    private static String idOf(String uri) {
        return uri.substring(uri.lastIndexOf(':') + 1);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        send(exchange, status, result);
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
