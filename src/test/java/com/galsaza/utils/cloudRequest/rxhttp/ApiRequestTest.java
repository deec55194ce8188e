/*
 * Checks ApiRequest's app and firmware update calls against a CloudStandIn on a local port, chosen
 * through the hifly.cloud.url system property that each test sets first. The server records the
 * headers of the request it receives and holds the latest firmware per project. The tests can
 * therefore see which headers the app sent and whether an upgrade is offered. A second server with
 * another secret key shows that a body the cloud cannot read fails the call.
 */
package com.galsaza.utils.cloudRequest.rxhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.DeviceItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudStandIn;

/** The update checks against the cloud stand-in, which holds the same keys as the app's project_config.json. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private static CloudStandIn standIn;
    private static int port;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new CloudStandIn(0, "hifly-access-key", "hifly-secret-key");
        standIn.latestFirmware.put("A98", "4.2.0");
        standIn.latestFirmware.put("A118", "1.0.5");
        standIn.start();
        port = Integer.parseInt(standIn.url().substring(standIn.url().lastIndexOf(':') + 1));
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
        // Resets the property to a fixed address, so it no longer names the stopped server's port.
        System.setProperty("hifly.cloud.url", "http://127.0.0.1:9");
    }

    private static DeviceItem device(String project, String uuid, String firmware, String mcu) {
        DeviceItem device = new DeviceItem();
        device.project = project;
        device.devStatus.uuid = uuid;
        device.devStatus.firmware = firmware;
        device.devStatus.mcu_ver = mcu;
        device.devStatus.mac = "00:22:6c:01:02:03";
        return device;
    }

    private static JsonObject firmwareAnswer(DeviceItem device) {
        // Each firmware check answers with a JSON array; the helper requires exactly one entry,
        // for the one device sent.
        JsonArray answer = JsonParser.parseString(ApiRequest.INSTANCE.checkFirmwareVersion(device).blockingFirst()).getAsJsonArray();
        assertEquals(1, answer.size());
        return answer.get(0).getAsJsonObject();
    }

    @Test
    public void updateChecksSendEncryptedBodiesWithTheCommonHeadersAndGiveTheDecryptedAnswer() {
        System.setProperty("hifly.cloud.url", "http://localhost:" + port);
        JsonObject app = JsonParser.parseString(ApiRequest.INSTANCE.checkAppVersion().blockingFirst()).getAsJsonObject();
        assertEquals("2.0.0", app.get("version").getAsString());
        assertEquals("hifly-android", app.get("appId").getAsString());
        assertEquals("hifly-android", standIn.cloudHeaders.get("appid"));
        assertEquals("hifly-access-key", standIn.cloudHeaders.get("accesskey"));
        // Only the suffix of the appversion header is checked, not the version in front of it.
        assertTrue(standIn.cloudHeaders.get("appversion").endsWith(".eb247f"));

        JsonObject old = firmwareAnswer(device("A98", "FF31F09E-0001", "4.1.0", "7"));
        assertEquals("FF31F09E-0001", old.get("deviceUid").getAsString());
        assertEquals("4.2.0", old.get("version").getAsString());
        // Firmware 4.1.0 is below the 4.2.0 set for A98, so an upgrade is offered; A118 at 1.0.5
        // already equals its latest, so none is.
        assertTrue(old.get("upgrade").getAsBoolean());
        JsonObject current = firmwareAnswer(device("A118", "AB12CD34-0002", "1.0.5", null));
        assertEquals("AB12CD34-0002", current.get("deviceUid").getAsString());
        assertFalse(current.get("upgrade").getAsBoolean());
    }

    @Test
    public void aHostGivenAsIpAddressGetsNoCommonHeaders() {
        System.setProperty("hifly.cloud.url", "http://127.0.0.1:" + port);
        ApiRequest.INSTANCE.checkAppVersion().blockingFirst();
        assertFalse(standIn.cloudHeaders.containsKey("appid"));
    }

    @Test(expected = RuntimeException.class)
    public void aCloudThatCannotReadTheBodyFailsTheCheck() throws Exception {
        // Same access key, different secret: the server cannot read the app's encrypted body, and
        // blockingFirst throws the error as a RuntimeException.
        CloudStandIn otherKeys = new CloudStandIn(0, "hifly-access-key", "another-secret");
        otherKeys.start();
        try {
            System.setProperty("hifly.cloud.url", otherKeys.url());
            ApiRequest.INSTANCE.checkAppVersion().blockingFirst();
        } finally {
            otherKeys.stop();
        }
    }
}
