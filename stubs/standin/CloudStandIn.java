// Stand-in for the outside servers of the telemetry and update parts, on 127.0.0.1: the stats server
// (device registration with its remote config, event reports, log upload credentials), the storage
// bucket (PUT of an object with its x-amz-meta-* metadata, for issued tokens only) and the update
// cloud (checkAppVersion, checkFwVersion: AES bodies, decrypted and answered with the app's keys).
// All answers come from its own state. Start: java standin.CloudStandIn [port [accessKey secretKey]],
// then run the app with -Dhifly.cloud.url=http://127.0.0.1:<port>.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudStandIn {
    public static final String BUCKET = "hifly-feedback";

    private final HttpServer server;
    private final String accessKey;
    private final String secretKey;
    private final Gson gson = new Gson();

    /** The actions the stats server lets the app upload. */
    public final List<String> allowedActions = new CopyOnWriteArrayList<>(List.of("OPEN_APP", "FOREGROUND_APP",
            "BACKGROUND_APP", "UPLOAD_LOG", "MUSIC_SERVICE", "BLEConnectSuccess", "BLEConnectFail",
            "DirectLinkSuccess", "DirectLinkFail"));
    public volatile String latestAppVersion = "2.0.0";
    /** Latest firmware by device project. */
    public final Map<String, String> latestFirmware = new HashMap<>();

    public final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<JsonObject> uploadRequests = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> objects = new HashMap<>();
    public final Map<String, Map<String, String>> objectMetadata = new HashMap<>();
    /** Headers of the last update-cloud request, names in lower case. */
    public volatile Map<String, String> cloudHeaders = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();

    public CloudStandIn(int port, String accessKey, String secretKey) throws IOException {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        CloudStandIn standIn = new CloudStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 2 ? args[1] : "hifly-access-key", args.length > 2 ? args[2] : "hifly-secret-key");
        standIn.start();
        System.out.println("cloud stand-in at " + standIn.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        System.out.println("cloud stand-in: " + ex.getRequestMethod() + " " + path);
        try {
            switch (path) {
                case "/datav2/app/device/info":
                    registrations.add(JsonParser.parseString(body).getAsJsonObject());
                    reply(ex, 200, "{\"message\":\"success\",\"api\":{\"data\":" + config() + "}}");
                    break;
                case "/datav2/app/event/report":
                    for (JsonElement event : JsonParser.parseString(body).getAsJsonArray()) {
                        events.add(event.getAsJsonObject());
                    }
                    reply(ex, 200, "{\"message\":\"success\"}");
                    break;
                case "/datav2/app/log/upload":
                    reply(ex, 200, uploadCredentials(JsonParser.parseString(body).getAsJsonObject()));
                    break;
                case "/checkAppVersion":
                    cloudHeaders = headers(ex);
                    JsonObject app = JsonParser.parseString(decrypt(body)).getAsJsonObject();
                    JsonObject appAnswer = new JsonObject();
                    appAnswer.addProperty("appId", app.get("appId").getAsString());
                    appAnswer.addProperty("version", latestAppVersion);
                    reply(ex, 200, encrypt(appAnswer.toString()));
                    break;
                case "/checkFwVersion":
                    cloudHeaders = headers(ex);
                    JsonArray answer = new JsonArray();
                    for (JsonElement e : JsonParser.parseString(decrypt(body)).getAsJsonArray()) {
                        JsonObject device = e.getAsJsonObject();
                        String latest = latestFirmware.getOrDefault(device.get("mcuName").getAsString(), "");
                        JsonObject item = new JsonObject();
                        item.addProperty("deviceUid", device.get("deviceUid").getAsString());
                        item.addProperty("version", latest);
                        item.addProperty("upgrade", !latest.isEmpty() && !latest.equals(device.get("fwVersion").getAsString()));
                        answer.add(item);
                    }
                    reply(ex, 200, encrypt(answer.toString()));
                    break;
                default:
                    if ("PUT".equals(ex.getRequestMethod()) && path.startsWith("/" + BUCKET + "/")) {
                        putObject(ex, path, raw);
                    } else {
                        reply(ex, 404, "");
                    }
            }
        } catch (Exception e) {
            reply(ex, 400, String.valueOf(e));
        }
    }

    private String config() {
        JsonObject group = new JsonObject();
        group.add("value", gson.toJsonTree(new ArrayList<>(allowedActions)));
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject data = new JsonObject();
        data.addProperty("appLevelAction", groups.toString());
        data.addProperty("xZentaliaCollect", 1);
        data.addProperty("expireTime", System.currentTimeMillis() + 3600_000L);
        return data.toString();
    }

    private String uploadCredentials(JsonObject request) {
        uploadRequests.add(request);
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        String fileKey = "logs/" + request.get("uuid").getAsString() + "/" + uploadRequests.size() + ".zip";
        JsonObject data = new JsonObject();
        data.add("s3Metadata", gson.toJsonTree(List.of("email-content", "email-subject", "email-recipients")));
        data.addProperty("fileKey", fileKey);
        data.addProperty("id", "ASIA" + uploadRequests.size());
        data.addProperty("cert", UUID.randomUUID().toString());
        data.addProperty("token", token);
        data.addProperty("bucketRegion", "us-east-1");
        data.addProperty("bucketName", BUCKET);
        data.addProperty("downloadUrl", url() + "/" + BUCKET + "/" + fileKey);
        return "{\"message\":\"success\",\"api\":{\"data\":" + data + "}}";
    }

    private void putObject(HttpExchange ex, String path, byte[] data) throws IOException {
        synchronized (tokens) {
            // Only the x-amz-security-token header is checked against the tokens handed out by
            // uploadCredentials. Amazon S3 also verifies the request's signature against the
            // issued credentials, which is not done here.
            if (!tokens.contains(ex.getRequestHeaders().getFirst("x-amz-security-token"))) {
                // The refusal has an empty body, where Amazon S3 answers a denied request with an
                // XML error document.
                reply(ex, 403, "");
                return;
            }
        }
        Map<String, String> metadata = new HashMap<>();
        headers(ex).forEach((k, v) -> {
            if (k.startsWith("x-amz-meta-")) metadata.put(k.substring("x-amz-meta-".length()), v);
        });
        synchronized (objects) {
            objects.put(path.substring(BUCKET.length() + 2), data);
            objectMetadata.put(path.substring(BUCKET.length() + 2), metadata);
        }
        reply(ex, 200, "");
    }

    private Map<String, String> headers(HttpExchange ex) {
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        return headers;
    }

    private void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Cipher cipher(int mode) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        String key = String.format("%032X", new BigInteger(1, md5));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(accessKey.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    public String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
