/*
 * Stand-in for a speaker on the network (a plain stand-in for the device, not its software and not
 * part of the app). It advertises "_zentalia._tcp" through jmDNS bound to 127.0.0.1, with its uuid in
 * the TXT record, and answers the app over HTTP on 127.0.0.1, one path per command:
 *   GET http://<ip>:<port>/<command>?<parameters>   (a POST body is handed to the command too)
 * Commands: "status", the speaker's name, uuid and status as a DeviceItem in JSON; "play"
 * (PlayCommand) and those of SpeakerPlayMore. Each is added with command(name, answer), answering
 * from the speaker's own state (the field device).
 * Started by the start command (StartApp) and the tests, or alone: java standin.SpeakerStandIn Name:uuid ...
 */
package standin;

import com.galsaza.model.DeviceItem;
import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class SpeakerStandIn {
    public static final String SERVICE_TYPE = "_zentalia._tcp.local.";

    /** One command: gets the query parameters and the request body ("" for none), returns the answer. */
    public interface Command {
        String answer(Map<String, String> params, String body) throws Exception;
    }

    /** What the speaker is and does now; commands read and change it. */
    public final DeviceItem device = new DeviceItem();
    public String serviceType = SERVICE_TYPE;
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private HttpServer server;
    private JmDNS jmdns;

    public SpeakerStandIn(String name, String uuid) {
        command("play", new PlayCommand(device));
        device.Name = name;
        device.uuid = uuid;
        device.devStatus.uuid = uuid;
        device.devStatus.upnp_uuid = "uuid:" + uuid;
        command("status", (params, body) -> new Gson().toJson(device));
        SpeakerPlayMore.addTo(this);
    }

    public SpeakerStandIn command(String name, Command command) {
        commands.put(name, command);
        return this;
    }

    /** Answers on 127.0.0.1 at a port the system picks, then advertises itself. */
    public synchronized SpeakerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        advertise();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void advertise() throws IOException {
        if (jmdns == null) jmdns = JmDNS.create(InetAddress.getLoopbackAddress(), "speaker-" + device.uuid);
        Map<String, String> txt = new HashMap<>();
        txt.put("uuid", device.uuid);
        jmdns.registerService(ServiceInfo.create(serviceType, device.Name, getPort(), 0, 0, txt));
    }

    /** Says goodbye on the network; the speaker still answers commands. */
    public synchronized void stopAdvertising() {
        if (jmdns != null) jmdns.unregisterAllServices();
    }

    public synchronized void stop() throws IOException {
        if (jmdns != null) jmdns.close();
        jmdns = null;
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Command command = commands.get(exchange.getRequestURI().getPath().substring(1));
        int code = 200;
        String answer;
        if (command == null) {
            code = 404;
            answer = "unknown command";
        } else {
            try {
                answer = command.answer(params, body);
            } catch (Exception e) {
                code = 500;
                answer = String.valueOf(e.getMessage());
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Starts one speaker per argument "Name:uuid" (two by default) and runs until stopped. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) args = new String[]{"Living Room:standin-0001", "Kitchen:standin-0002"};
        for (String arg : args) {
            int colon = arg.lastIndexOf(':');
            SpeakerStandIn speaker = new SpeakerStandIn(arg.substring(0, colon), arg.substring(colon + 1)).start();
            System.out.println(speaker.device.Name + " on 127.0.0.1:" + speaker.getPort());
        }
        Thread.currentThread().join();
    }
}
