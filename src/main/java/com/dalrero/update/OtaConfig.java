/*
 * Supplies timing and version values for an update: loadTimeouts looks up write and reboot times
 * for a firmware model and an MCU model in a fixed JSON table, and loadFromAssets reads version
 * strings from a properties asset. Both return a fresh OtaConfig whose fields keep their defaults
 * for whatever a lookup could not fill.
 */
package com.dalrero.update;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaConfig {

    /**
     * Starts empty, but loadFromAssets overwrites it with Properties.getProperty, which gives null
     * when the key is absent.
     */
    public String firmwareVersion = "";
    public String mcuVersion = "";
    /**
     * All four times stay 0 unless loadTimeouts finds the matching model; for A118 and MCUB they
     * become 90000/60000 and 52000/60000 (write/reboot).
     */
    public long firmwareWriteTime = 0;
    public long firmwareRebootTime = 0;
    public long mcuWriteTime = 0;
    public long mcuRebootTime = 0;

    // Looks up the write and reboot times for the given firmware and MCU models.
    public static OtaConfig loadTimeouts(String firmwareModel, String mcuModel) {
        OtaConfig out = new OtaConfig();
        try {
            String taskConfig = "{\n" +
                    "    \"Firmware\":{\n" +
                    "        \"A98\":{\n" +
                    "            \"Write\":49000,\n" +
                    "            \"Download\":125000,\n" +
                    "            \"Reboot\":57000\n" +
                    "        },\n" +
                    "        \"A118\":{\n" +
                    "            \"Write\":90000,\n" +
                    "            \"Download\":124000,\n" +
                    "            \"Reboot\":60000\n" +
                    "        }\n" +
                    "    },\n" +
                    "    \"MCU\":{\n" +
                    "        \"MCUA\":{\n" +
                    "            \"Write\":356000,\n" +
                    "            \"Download\":51000,\n" +
                    "            \"Reboot\":120000\n" +
                    "        },\n" +
                    "        \"MCUB\":{\n" +
                    "            \"Write\":52000,\n" +
                    "            \"Download\":12000,\n" +
                    "            \"Reboot\":60000\n" +
                    "        }\n" +
                    "    }\n" +
                    "}";
            // An unknown firmwareModel leaves the firmware times 0 and the MCU ones are still
            // looked up.
            JSONObject config = new JSONObject(taskConfig);
            // getJSONObject throws JSONException on a missing key instead of returning null, so a
            // missing section jumps to the catch below.
            if (config.getJSONObject("Firmware") != null) {
                JSONObject fw = config.getJSONObject("Firmware");
                if ((fw.optJSONObject(firmwareModel) != null)) {
                    JSONObject version = fw.getJSONObject(firmwareModel);
                    // Download is read and dropped; it still must exist and be a number, or
                    // getLong throws and Write and Reboot are not copied.
                    version.getLong("Download");
                    out.firmwareWriteTime = version.getLong("Write");
                    out.firmwareRebootTime = version.getLong("Reboot");
                }
            }
            if (config.getJSONObject("MCU") != null) {
                JSONObject mcu = config.getJSONObject("MCU");
                // Unlike the firmware lookup this uses getJSONObject, so an unknown mcuModel
                // throws, lands in the catch, and returns with MCU times 0 while firmware times
                // already set are kept.
                if ((mcu.getJSONObject(mcuModel) != null)) {
                    JSONObject version = mcu.getJSONObject(mcuModel);
                    version.getLong("Download");
                    out.mcuWriteTime = version.getLong("Write");
                    out.mcuRebootTime = version.getLong("Reboot");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Returns defaults when ctx is null; otherwise the asset's FW and MCU keys fill the two
     * version fields, and an IOException leaves them as they were when it was thrown.
     */
    public static OtaConfig loadFromAssets(Context ctx) {
        OtaConfig out = new OtaConfig();
        if (ctx == null) {
            return out;
        }
        try {
            InputStream stream = ctx.getAssets().open("ota_configuration.properties");
            Properties configuration = new Properties();
            configuration.load(stream);
            out.firmwareVersion = configuration.getProperty("FW");
            out.mcuVersion = configuration.getProperty("MCU");
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }
}
