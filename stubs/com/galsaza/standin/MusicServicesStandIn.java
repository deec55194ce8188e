package com.galsaza.standin;

import com.galsaza.action.vtuner.VTunerUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside music services the radio clients call (the Qingting FM open API and
 * Napster in JSON, vTuner in XML), served on 127.0.0.1 from the data held here; the vTuner
 * favourites change as the app adds and removes them. Start it with {@code start(port)} (0: any
 * free port), then point the clients at it with the system property {@code hifly.services.url} set
 * to {@link #url()}.
 */
public class MusicServicesStandIn {
    private static final String VTUNER_PATH = "/setupapp/uyesee/asp/browsexml/";

    // Qingting: categories, live channels, albums (on-demand channels) and their programmes
    private static final Object[][] CATEGORIES = {{5L, "News"}, {6L, "Music"}, {7L, "Stories"}};
    // id, title, description, category, media id
    private static final Object[][] CHANNELS = {
            {386L, "City News", "News around the clock", 5L, 1386L},
            {387L, "Hit FM", "The pop hits of the week", 6L, 1387L},
            {388L, "Classic FM", "Classical music all day", 6L, 1388L}};
    // id, title, description, category, latest programme
    private static final Object[][] ALBUMS = {
            {2001L, "Bedtime Stories", "Stories for children", 7L, "The Fox"},
            {2002L, "Piano Hour", "An hour of piano music", 6L, "Nocturnes"}};
    // id, album, title, duration, type, file path or media id
    private static final Object[][] PROGRAMS = {
            {30001L, 2001L, "The Fox", 600L, "program_ondemand", "vod/2001/fox.m4a"},
            {30002L, 2001L, "The Owl", 540L, "program_temp", 5002L},
            {30003L, 2002L, "Nocturnes", 3600L, "program_ondemand", "vod/2002/nocturnes.m4a"}};
    private static final Object[][] TAG_GROUPS = {
            {1L, "Region", new Object[][]{{11L, "Beijing"}, {12L, "Shanghai"}}},
            {2L, "Genre", new Object[][]{{21L, "Pop"}, {22L, "Classical"}}}};

    // Napster categories
    private static final String[] NAPSTER_CATEGORIES = {"Featured", "New Releases", "Top Tracks",
            "Top Albums", "Top Artists", "Staff Picks", "Playlists", "Radio", "Pop", "Rock", "Jazz",
            "Classical"};

    // vTuner: directories (id, title, sub-directories or stations) and stations
    // (id, name, genre, location)
    private static final Object[][] DIRS = {
            {"genres", "Genres", new String[]{"pop", "news"}},
            {"locations", "Locations", new String[]{"russia", "israel"}},
            {"pop", "Pop", new long[]{1001, 1002}},
            {"news", "News", new long[]{1003}},
            {"russia", "Russia", new long[]{1004, 1005}},
            {"israel", "Israel", new long[]{1006}}};
    private static final Object[][] STATIONS = {
            {1001L, "Pop Radio One", "Pop", "London"},
            {1002L, "Smooth \uD83C\uDFB7 Pop & Soul", "Pop", "Paris"},
            {1003L, "World News 24", "News", "Geneva"},
            {1004L, "Радио Рекорд", "Dance", "Санкт-Петербург"},
            {1005L, "Русское Радио", "Pop", "Москва"},
            {1006L, "רדיו תל אביב", "Pop", "Tel Aviv"}};

    private final HttpServer server;
    private final String token = UUID.randomUUID().toString().replace("-", "");
    private final Set<Long> favorites = new LinkedHashSet<Long>();

    private MusicServicesStandIn(HttpServer server) {
        this.server = server;
    }

    public static MusicServicesStandIn start(int port) throws IOException {
        // Listens only on the loopback address, so unlike the internet services it imitates, only
        // clients on this machine can reach it, and every answer comes from the fixed tables held
        // here.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final MusicServicesStandIn standIn = new MusicServicesStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            query.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String body;
        try {
            if (path.startsWith(VTUNER_PATH)) {
                body = vTuner(path.substring(path.lastIndexOf('/') + 1), query);
            } else if (path.equals("/v2.2/categories")) {
                body = napsterCategories();
            } else {
                body = qingting(path, query);
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.startsWith(VTUNER_PATH)
                ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200,
                bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<String, String>();
        if (form == null || form.isEmpty()) return values;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    // ---- Qingting FM ----

    private String qingting(String path, Map<String, String> query) throws JSONException {
        long id = query.containsKey("id") ? Long.parseLong(query.get("id")) : 0;
        switch (path) {
            case "/auth/access":
                if (isEmpty(query.get("client_id")) || isEmpty(query.get("client_secret"))) return null;
                return json("access_token", token, "token_type", "bearer", "expires_in", 7200).toString();
            case "/media/categories":
                JSONArray categories = new JSONArray();
                for (Object[] c : CATEGORIES) categories.put(json("id", c[0], "name", c[1], "type", "category"));
                return json("data", categories).toString();
            case "/media/attributes":
                JSONArray groups = new JSONArray();
                for (Object[] g : TAG_GROUPS) {
                    JSONArray values = new JSONArray();
                    for (Object[] v : (Object[][]) g[2]) values.put(json("id", v[0], "name", v[1]));
                    groups.put(json("id", g[0], "name", g[1], "values", values));
                }
                return json("data", groups).toString();
            case "/media/channellives":
                JSONArray details = new JSONArray();
                for (Object[] c : CHANNELS) details.put(json("detail", channel(c)));
                return json("data", details, "total", CHANNELS.length).toString();
            case "/media/category/channels":
                List<JSONObject> channels = new ArrayList<JSONObject>();
                for (Object[] c : CHANNELS) if (c[3].equals(id)) channels.add(channel(c));
                return page(channels, query);
            case "/media/category/albums":
                List<JSONObject> albums = new ArrayList<JSONObject>();
                for (Object[] a : ALBUMS) if (a[3].equals(id)) albums.add(album(a));
                return page(albums, query);
            case "/media/album/programs":
                List<JSONObject> programs = new ArrayList<JSONObject>();
                for (Object[] p : PROGRAMS) if (p[1].equals(id)) programs.add(program(p));
                return page(programs, query);
            case "/search":
                return search(query.get("type"), query.get("k").toLowerCase());
            default:
                if (path.startsWith("/media/programs/")) {
                    long programId = Long.parseLong(path.substring("/media/programs/".length()));
                    for (Object[] p : PROGRAMS) if (p[0].equals(programId)) return json("data", program(p)).toString();
                }
                return null;
        }
    }

    private static String page(List<JSONObject> items, Map<String, String> query) throws JSONException {
        int size = Integer.parseInt(query.get("pagesize"));
        int from = Math.min(items.size(), (Integer.parseInt(query.get("page")) - 1) * size);
        return json("data", new JSONArray(items.subList(from, Math.min(items.size(), from + size))),
                "total", items.size()).toString();
    }

    private static JSONObject channel(Object[] c) throws JSONException {
        return json("id", c[0], "title", c[1], "description", c[2], "category_id", c[3], "type", "channel_live",
                "thumbs", json("small_thumb", "/thumbs/" + c[0] + "_s.jpg", "200_thumb", "/thumbs/" + c[0] + "_200.jpg"),
                "mediainfo", json("id", c[4]));
    }

    private static JSONObject album(Object[] a) throws JSONException {
        return json("id", a[0], "title", a[1], "description", a[2], "category_id", a[3], "type", "channel_ondemand",
                "latest_program", a[4], "detail", json("program_count", count(a[0])));
    }

    private static int count(Object albumId) {
        int n = 0;
        for (Object[] p : PROGRAMS) if (p[1].equals(albumId)) n++;
        return n;
    }

    private static JSONObject program(Object[] p) throws JSONException {
        JSONObject media = "program_temp".equals(p[4]) ? json("id", p[5])
                : json("bitrates_url", new JSONArray().put(json("bitrate", 64, "file_path", p[5])));
        return json("id", p[0], "title", p[2], "duration", p[3], "type", p[4], "mediainfo", media,
                "update_time", "2026-12-01 08:00:00");
    }

    private static String search(String type, String keyword) throws JSONException {
        JSONArray live = new JSONArray(), onDemand = new JSONArray(), programs = new JSONArray();
        for (Object[] c : CHANNELS) {
            if (((String) c[1]).toLowerCase().contains(keyword)) {
                live.put(json("id", c[0], "title", c[1], "mediainfo_id", c[4], "category_name", categoryName(c[3]),
                        "cover", "/thumbs/" + c[0] + "_200.jpg", "type", "channel_live"));
            }
        }
        for (Object[] a : ALBUMS) {
            if (((String) a[1]).toLowerCase().contains(keyword)) {
                onDemand.put(json("id", a[0], "title", a[1], "category_name", categoryName(a[3]),
                        "cover", "/thumbs/" + a[0] + "_200.jpg", "description", a[2], "type", "channel_ondemand"));
            }
        }
        for (Object[] p : PROGRAMS) {
            if (((String) p[2]).toLowerCase().contains(keyword)) {
                for (Object[] a : ALBUMS) {
                    if (a[0].equals(p[1])) {
                        programs.put(json("id", p[0], "title", p[2], "parent_id", a[0], "parent_name", a[1],
                                "category_name", categoryName(a[3]), "cover", "/thumbs/" + a[0] + "_200.jpg",
                                "description", a[2], "type", "program_ondemand"));
                    }
                }
            }
        }
        int total = live.length() + onDemand.length() + programs.length();
        switch (type) {
            case "channel_live":
                return json("data", live, "total", live.length()).toString();
            case "channel_ondemand":
                return json("data", onDemand, "total", onDemand.length()).toString();
            case "program_ondemand":
                return json("data", programs, "total", programs.length()).toString();
            case "all":
                JSONArray groups = new JSONArray().put(group("channel_live", live))
                        .put(group("channel_ondemand", onDemand)).put(group("program_ondemand", programs));
                return json("data", groups, "total", total).toString();
            default:
                return null;
        }
    }

    private static JSONObject group(String type, JSONArray docs) throws JSONException {
        return json("groupValue", type, "doclist", json("numFound", docs.length(), "docs", docs));
    }

    private static String categoryName(Object id) {
        for (Object[] c : CATEGORIES) if (c[0].equals(id)) return (String) c[1];
        return "";
    }

    // ---- Napster ----

    private static String napsterCategories() throws JSONException {
        JSONArray categories = new JSONArray();
        for (int i = 0; i < NAPSTER_CATEGORIES.length; i++) {
            String name = NAPSTER_CATEGORIES[i];
            categories.put(json("type", "category", "id", "c." + (i + 1), "name", name,
                    "shortcut", name.toLowerCase().replace(' ', '-')));
        }
        return json("categories", categories).toString();
    }

    // ---- vTuner ----

    private String vTuner(String page, Map<String, String> query) {
        if (page.equalsIgnoreCase("loginXML.asp") && "0".equals(query.get("token"))) {
            return "<EncryptedToken>" + token + "</EncryptedToken>";
        }
        if (!deviceId().equals(query.get("mac"))) return null;
        switch (page.toLowerCase()) {
            case "loginxml.asp":
                return list(dirItem("genres") + dirItem("locations") + dirItem("My Favorites",
                        VTUNER_PATH + "FavXML.asp?empty=&sFavName=My%5F%5FFavorites&mac=" + query.get("mac")), 3);
            case "browsexml.asp":
                for (Object[] dir : DIRS) {
                    if (dir[0].equals(query.get("gofile"))) {
                        StringBuilder items = new StringBuilder();
                        int n = 0;
                        if (dir[2] instanceof String[]) {
                            for (String sub : (String[]) dir[2]) { items.append(dirItem(sub)); n++; }
                        } else {
                            for (long id : (long[]) dir[2]) { items.append(stationItem(id)); n++; }
                        }
                        return list(items.toString(), n);
                    }
                }
                return null;
            case "search.asp":
                String keyword = query.get("search").toLowerCase();
                int start = Integer.parseInt(query.get("startitems")), end = Integer.parseInt(query.get("enditems"));
                StringBuilder found = new StringBuilder();
                int n = 0, shown = 0;
                for (Object[] s : STATIONS) {
                    if (((String) s[1]).toLowerCase().contains(keyword) && ++n >= start && n <= end) {
                        found.append(stationItem((Long) s[0]));
                        shown++;
                    }
                }
                return list(found.toString(), shown);
            case "favxml.asp":
                StringBuilder favs = new StringBuilder();
                for (long id : favorites) favs.append(stationItem(id));
                return list(favs.toString(), favorites.size());
            case "addfav.asp":
                long added = Long.parseLong(query.get("stationid"));
                if (stationItem(added).isEmpty()) return display("Station not found");
                favorites.add(added);
                return display("Added");
            case "removefavs.asp":
                return display(favorites.remove(Long.parseLong(query.get("ID"))) ? "Removed" : "Not in favorites");
            default:
                return null;
        }
    }

    /** The id a device with the token handed out here logs in with: MD5 of its keys and the token. */
    private String deviceId() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((VTunerUrls.getDeviceKey() + token
                    + VTunerUrls.getSecretKey()).getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (byte b : digest) id.append(String.format("%02x", b));
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String dirItem(String dirId) {
        for (Object[] dir : DIRS) {
            if (dir[0].equals(dirId)) {
                return dirItem((String) dir[1], VTUNER_PATH + "BrowseXML.asp?gofile=" + dirId + "&mac=" + deviceId());
            }
        }
        return "";
    }

    private String dirItem(String title, String path) {
        return "<Item><ItemType>Dir</ItemType><Title>" + xml(title) + "</Title><UrlDir>" + xml(url() + path)
                + "</UrlDir><UrlDirBackUp>" + xml(url() + path) + "</UrlDirBackUp></Item>";
    }

    private String stationItem(long id) {
        for (Object[] s : STATIONS) {
            if (s[0].equals(id)) {
                return "<Item><ItemType>Station</ItemType><StationId>" + id + "</StationId><StationName>"
                        + xml((String) s[1]) + "</StationName><StationUrl>" + url() + "/stream/" + id
                        + "</StationUrl><StationDesc>" + xml((String) s[1]) + "</StationDesc><StationFormat>"
                        + s[2] + "</StationFormat><StationLocation>" + xml((String) s[3])
                        + "</StationLocation><StationBandWidth>128</StationBandWidth><StationMime>MP3"
                        + "</StationMime><Relia>5</Relia><Bookmark>" + (favorites.contains(id) ? "1" : "0")
                        + "</Bookmark></Item>";
            }
        }
        return "";
    }

    private static String list(String items, int count) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListOfItems><ItemCount>" + count + "</ItemCount>"
                + items + "</ListOfItems>";
    }

    private static String display(String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListOfItems><ItemCount>-1</ItemCount><Display>"
                + text + "</Display></ListOfItems>";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject json(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }
}
