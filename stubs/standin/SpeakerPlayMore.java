/*
 * Stand-in for a speaker (part of SpeakerStandIn, not of the app): the commands the track-actions
 * popup asks, answered from this speaker's own state. "getShutdown" / "setShutdown?seconds=N" (its
 * sleep timer), "getPresetInfo" / "setPreset" (20 preset slots; the body is the app's preset payload,
 * whose key list gives the slot's name, source, media type and url), "getAlarms" / "setAlarm" (the
 * body names the alarm, its time and what it plays). Added to each speaker by SpeakerStandIn.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class SpeakerPlayMore {
    static final int PRESETS = 20;

    private long shutdownAt;
    private final List<Map<String, Object>> presets = new ArrayList<>();
    private final List<Map<String, Object>> alarms = new ArrayList<>();

    static void addTo(SpeakerStandIn speaker) {
        SpeakerPlayMore state = new SpeakerPlayMore();
        for (int i = 0; i < PRESETS; i++) state.presets.add(preset("", "", "", false));
        Gson gson = new Gson();
        speaker.command("getShutdown", (params, body) -> {
            long left = Math.max(0, (state.shutdownAt - System.currentTimeMillis()) / 1000);
            return "{\"seconds\":\"" + left + "\"}";
        });
        speaker.command("setShutdown", (params, body) -> {
            int seconds = Integer.parseInt(params.get("seconds"));
            state.shutdownAt = seconds <= 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
            return "{\"result\":\"OK\"}";
        });
        speaker.command("getPresetInfo", (params, body) -> {
            synchronized (state) {
                return gson.toJson(Map.of("presets", state.presets));
            }
        });
        speaker.command("setPreset", (params, body) -> {
            JsonObject payload = JsonParser.parseString(body).getAsJsonObject();
            int index = Integer.parseInt(payload.get("index").getAsString());
            Element key = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(payload.get("keyMapping").getAsString().getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("Key" + index).item(0);
            synchronized (state) {
                state.presets.set(index - 1, preset(text(key, "Name"), text(key, "Url"), text(key, "Source"),
                        text(key, "MediaType").startsWith("RADIO")));
            }
            return "{\"result\":\"OK\"}";
        });
        speaker.command("getAlarms", (params, body) -> {
            synchronized (state) {
                return gson.toJson(Map.of("AlarmContext", state.alarms));
            }
        });
        speaker.command("setAlarm", (params, body) -> {
            Map<String, Object> alarm = gson.fromJson(body, Map.class);
            synchronized (state) {
                state.alarms.removeIf(a -> a.get("name").equals(alarm.get("name")));
                state.alarms.add(alarm);
            }
            return "{\"result\":\"OK\"}";
        });
    }

    private static Map<String, Object> preset(String name, String url, String source, boolean radio) {
        Map<String, Object> preset = new HashMap<>();
        preset.put("name", name);
        preset.put("url", url);
        preset.put("source", source);
        preset.put("radio", radio);
        return preset;
    }

    private static String text(Element key, String tag) {
        return key.getElementsByTagName(tag).getLength() == 0 ? "" : key.getElementsByTagName(tag).item(0).getTextContent();
    }
}
