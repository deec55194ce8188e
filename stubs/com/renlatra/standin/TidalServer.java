/*
 * Imitates the Tidal API and its token server over loopback from in-memory maps, which are filled
 * by addUser, addItem and addToPage and by the app's own writes. One synchronized handle(...)
 * routes each request by path segments. A track's radio is drawn from the seeded artist and album
 * pages rather than from the real service's recommendations.
 */
package com.renlatra.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the streaming service's API and token server (api.renlatra.com, login.renlatra.com),
 * which can't be had here. It serves the endpoints the Tidal module calls on 127.0.0.1 from its own
 * state: the users, their subscription, sessions and tokens, the catalogue and pages seeded with the
 * add* methods (a track's radio comes from its artist's and album's pages), and the favourites and
 * playlists the app writes, with playlist ETags. Start it with
 * {@code new TidalServer().start()} and point the module at {@link #url()} with the system property
 * "tidal.server".
 */
public class TidalServer {
    private static final Gson GSON = new Gson();

    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
    private final Map<String, String> itemTypes = new HashMap<>();
    /** "page/path" -> type -> item ids */
    private final Map<String, Map<String, List<String>>> pages = new LinkedHashMap<>();
    /** user id -> type -> item ids, newest first */
    private final Map<String, Map<String, List<String>>> favorites = new HashMap<>();
    /** playlist uuid -> track ids */
    private final Map<String, List<String>> playlistItems = new HashMap<>();
    private final Map<String, Integer> playlistVersions = new HashMap<>();
    private HttpServer server;

    public synchronized TidalServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A user of the given subscription type ("HIFI", "PREMIUM", "FREE") holding the tokens. */
    public synchronized void addUser(long userId, String username, String countryCode, String subscription,
                                     String accessToken, String refreshToken) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("username", username);
        user.put("countryCode", countryCode);
        user.put("subscription", subscription);
        user.put("access_token", accessToken);
        user.put("refresh_token", refreshToken);
        user.put("sessionId", UUID.randomUUID().toString());
        users.put(String.valueOf(userId), user);
    }

    /** A catalogue item of type tracks, albums, artists or playlists. */
    public synchronized void addItem(String type, String id, String title, long duration) {
        Map<String, Object> item = new LinkedHashMap<>();
        if ("playlists".equals(type)) {
            item.put("uuid", id);
            playlistItems.putIfAbsent(id, new ArrayList<>());
        } else {
            item.put("id", id);
        }
        item.put("artists".equals(type) ? "name" : "title", title);
        if (duration > 0) {
            item.put("duration", duration);
        }
        catalogue.put(id, item);
        itemTypes.put(id, type);
    }

    /** Puts catalogue items into the section {@code type} of the page {@code page} (sub-path {@code path}). */
    public synchronized void addToPage(String page, String path, String type, String... ids) {
        Map<String, List<String>> sections = pages.computeIfAbsent(page + "/" + path, k -> new LinkedHashMap<>());
        Collections.addAll(sections.computeIfAbsent(type, k -> new ArrayList<>()), ids);
    }

    /** The current access token of a user, as a token refresh leaves it. */
    public synchronized String accessToken(long userId) {
        return (String) users.get(String.valueOf(userId)).get("access_token");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String method = ex.getRequestMethod();
        // Only the refresh_token grant is served and no client credentials are checked, unlike the
        // real token server, which authenticates the client.
        if (path.equals("/oauth2/token") && "POST".equals(method)) {
            Map<String, Object> user = findUser("refresh_token", body.get("refresh_token"));
            if (user == null || !"refresh_token".equals(body.get("grant_type"))) {
                send(ex, 400, "{\"error\":\"invalid_grant\"}", null);
                return;
            }
            user.put("access_token", UUID.randomUUID().toString());
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("access_token", user.get("access_token"));
            answer.put("token_type", "Bearer");
            answer.put("expires_in", 86400);
            send(ex, 200, GSON.toJson(answer), null);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Map<String, Object> user = auth == null ? null : findUser("access_token", auth.replaceFirst("^Bearer ", ""));
        if (user == null || !path.startsWith("/v1/")) {
            send(ex, 401, "{\"userMessage\":\"invalid token\"}", null);
            return;
        }
        String uid = String.valueOf(user.get("userId"));
        String[] p = path.substring(4).split("/");
        String session = ex.getRequestHeaders().getFirst("X-Tidal-SessionId");
        boolean sessionOk = user.get("sessionId").equals(session);
        if (p[0].equals("sessions")) {
            send(ex, 200, GSON.toJson(Map.of("sessionId", user.get("sessionId"), "userId", user.get("userId"),
                    "countryCode", user.get("countryCode"))), null);
        } else if (p[0].equals("search")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            // Search here is a case-insensitive substring match on title or name, returned in
            // catalogue order, not the real service's ranked results.
            String q = query.getOrDefault("query", "").toLowerCase();
            for (String type : query.getOrDefault("types", "").toLowerCase().split(",")) {
                List<String> ids = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> e : catalogue.entrySet()) {
                    Object title = e.getValue().containsKey("title") ? e.getValue().get("title") : e.getValue().get("name");
                    if (type.equals(itemTypes.get(e.getKey())) && String.valueOf(title).toLowerCase().contains(q)) {
                        ids.add(e.getKey());
                    }
                }
                answer.put(type, page(ids, query));
            }
            send(ex, 200, GSON.toJson(answer), null);
        } else if (p[0].equals("users") && p.length > 1 && !p[1].equals(uid)) {
            send(ex, 403, "{\"userMessage\":\"not your user\"}", null);
        } else if (p[0].equals("users") && p.length == 3 && p[2].equals("subscription")) {
            send(ex, 200, GSON.toJson(Map.of("subscription", Map.of("type", user.get("subscription")))), null);
        } else if (p[0].equals("users") && p.length >= 4 && p[2].equals("favorites")) {
            List<String> ids = favorites.computeIfAbsent(uid, k -> new HashMap<>())
                    .computeIfAbsent(p[3], k -> new ArrayList<>());
            if ("GET".equals(method)) {
                send(ex, 200, GSON.toJson(page(ids, query)), null);
            } else if ("POST".equals(method)) {
                for (String id : (body.isEmpty() ? "" : body.values().iterator().next()).split(",")) {
                    if (!catalogue.containsKey(id)) {
                        send(ex, 404, "{\"userMessage\":\"no such item\"}", null);
                        return;
                    }
                    ids.remove(id);
                    ids.add(0, id);
                }
                send(ex, 200, "", null);
            } else if ("DELETE".equals(method) && p.length == 5) {
                send(ex, ids.remove(p[4]) ? 200 : 404, "", null);
            }
        } else if (p[0].equals("users") && p.length == 3 && p[2].equals("playlists")) {
            List<String> ids = new ArrayList<>();
            for (String id : playlistItems.keySet()) {
                if (uid.equals(catalogue.get(id).get("creator"))) {
                    ids.add(id);
                }
            }
            if ("POST".equals(method)) {
                String id = UUID.randomUUID().toString();
                addItem("playlists", id, body.get("title"), 0);
                catalogue.get(id).put("creator", uid);
                send(ex, 201, GSON.toJson(catalogue.get(id)), id);
            } else {
                send(ex, 200, GSON.toJson(page(ids, query)), null);
            }
        } else if (p[0].equals("playlists") && p.length >= 2 && playlistItems.containsKey(p[1])) {
            String id = p[1];
            List<String> items = playlistItems.get(id);
            String match = ex.getRequestHeaders().getFirst("If-None-Match");
            boolean write = !"GET".equals(method);
            if (write && (!uid.equals(catalogue.get(id).get("creator")) || !sessionOk)) {
                send(ex, 403, "{\"userMessage\":\"not allowed\"}", null);
            } else if (write && p.length > 2 && !etag(id).equals(match)) {
                send(ex, 412, "{\"userMessage\":\"playlist changed\"}", null);
            } else if (p.length == 2) {
                if ("DELETE".equals(method)) {
                    playlistItems.remove(id);
                    catalogue.remove(id);
                    send(ex, 204, "", null);
                } else {
                    send(ex, 200, GSON.toJson(catalogue.get(id)), id);
                }
            } else if ("GET".equals(method)) {
                send(ex, 200, GSON.toJson(page(items, query)), id);
            } else if ("POST".equals(method)) {
                int at = Math.min(Integer.parseInt(body.getOrDefault("toIndex", "0")), items.size());
                for (String track : body.getOrDefault("itemIds", "").split(",")) {
                    if (!"tracks".equals(itemTypes.get(track))) {
                        send(ex, 404, "{\"userMessage\":\"no such track\"}", null);
                        return;
                    }
                    items.add(at++, track);
                }
                playlistVersions.merge(id, 1, Integer::sum);
                send(ex, 200, "", id);
            } else if (p.length == 4 && Integer.parseInt(p[3]) < items.size()) {
                items.remove(Integer.parseInt(p[3]));
                playlistVersions.merge(id, 1, Integer::sum);
                send(ex, 200, "", id);
            } else {
                send(ex, 404, "", null);
            }
        } else if (p.length == 3 && p[0].equals("tracks") && p[2].equals("radio")) {
            // A track's radio: the other tracks of the artist's sections that hold it, then of the album's.
            List<String> ids = new ArrayList<>();
            for (String owner : new String[]{"artists/", "albums/"}) {
                for (Map.Entry<String, Map<String, List<String>>> e : pages.entrySet()) {
                    for (List<String> section : e.getValue().values()) {
                        if (!e.getKey().startsWith(owner) || !section.contains(p[1])) {
                            continue;
                        }
                        for (String id : section) {
                            if (!id.equals(p[1]) && !ids.contains(id) && "tracks".equals(itemTypes.get(id))) {
                                ids.add(id);
                            }
                        }
                    }
                }
            }
            boolean known = "tracks".equals(itemTypes.get(p[1]));
            send(ex, known ? 200 : 404, known ? GSON.toJson(page(ids, query)) : "", null);
        } else if (p.length == 1 || pages.containsKey(p[0] + "/" + p[1]) && p.length == 3) {
            // A page answers which sections its sub-page has; a section answers its items.
            for (Map.Entry<String, Map<String, List<String>>> e : pages.entrySet()) {
                if (p.length == 1 && e.getKey().startsWith(p[0] + "/")) {
                    Map<String, Object> header = new LinkedHashMap<>();
                    header.put("path", e.getKey().substring(p[0].length() + 1));
                    for (String type : e.getValue().keySet()) {
                        header.put("has" + Character.toUpperCase(type.charAt(0)) + type.substring(1), true);
                    }
                    send(ex, 200, GSON.toJson(Collections.singletonList(header)), null);
                    return;
                }
            }
            List<String> ids = p.length == 3 ? pages.get(p[0] + "/" + p[1]).get(p[2]) : null;
            send(ex, ids == null ? 404 : 200, ids == null ? "" : GSON.toJson(page(ids, query)), null);
        } else {
            send(ex, 404, "", null);
        }
    }

    private Map<String, Object> findUser(String key, String value) {
        for (Map<String, Object> user : users.values()) {
            if (value != null && value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    private String etag(String playlistId) {
        return "\"" + playlistVersions.getOrDefault(playlistId, 0) + "\"";
    }

    private Map<String, Object> page(List<String> ids, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        List<Object> items = new ArrayList<>();
        for (int i = offset; i < ids.size() && i < offset + limit; i++) {
            items.add(catalogue.get(ids.get(i)));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("limit", limit);
        answer.put("offset", offset);
        answer.put("totalNumberOfItems", ids.size());
        answer.put("items", items);
        return answer;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private void send(HttpExchange ex, int code, String body, String playlistId) throws IOException {
        if (playlistId != null && playlistItems.containsKey(playlistId)) {
            ex.getResponseHeaders().add("ETag", etag(playlistId));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
