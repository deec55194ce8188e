/*
 * Drives BleServiceManager against simulated speakers (a BleSpeaker reached through SpeakerLink)
 * under Robolectric. Tests cover connection, retry, disconnect, framed commands, legacy packets,
 * the text protocol and the pairing steps. Time passes only through idle, which advances the main
 * looper so that connection steps, notifications and timeouts run without real waiting. Every
 * ConnectCallback and ResponseListener call appends a short string to the shared events list, and
 * each test asserts on that list's order and content. The library's BleManager must be initialized
 * with the application before any manager is built, which the @Before method does.
 */
package com.j.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.ble.core.BleManager;
import com.j.a.i.DeviceInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import speaker.ble.BleSpeaker;
import speaker.ble.SpeakerLink;

@RunWith(RobolectricTestRunner.class)
public class BleServiceManagerTest {
    /**
     * Ordered record of every callback. JUnit builds a fresh test instance for each test, so the
     * list starts empty in each one; tests clear it to drop the connection events before asserting
     * on replies.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Turns each connection lifecycle call into one string. onDisconnect keeps the active flag, so
     * a test can tell a link the speaker dropped (active=false) from other disconnects.
     */
    private final ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onFailure(Exception e) {
            events.add("failure");
        }

        @Override
        public void onSuccess(BluetoothGatt gatt, int status) {
            events.add("success");
        }

        @Override
        public void onDisconnect(boolean active, BluetoothGatt gatt, int status) {
            events.add("disconnect active=" + active);
        }

        @Override
        public void onResult(int code, String msg) {
            events.add("result " + code);
        }
    };

    /**
     * Formats replies as "code result", so a test can strip a four-digit code and its space with
     * substring(5). Unanswered commands arrive through onEvent and are marked "timeout".
     */
    private final ResponseListener responses = new ResponseListener() {
        @Override
        public void onResult(int code, String result) {
            events.add(code + " " + result);
        }

        @Override
        public void onEvent(int code) {
            events.add("timeout " + code);
        }
    };

    @Before
    public void initLibrary() {
        System.setProperty("hifly.cloud.url", "http://127.0.0.1:9"); // error records are reported at once
        // Runs before every test, so each BleServiceManager built in that test finds the library
        // manager bound to the Robolectric application.
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void idle(long seconds) {
        // Runs every main-looper task that falls due within the given virtual seconds. This
        // includes delayed retries and response timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private BleServiceManager connect(BleSpeaker speaker, boolean newProtocol, boolean pairing) {
        // A null speaker gives the address ending ":00" and a device with nothing behind it. The
        // retry test relies on this so that every attempt fails.
        DeviceInfo info = new DeviceInfo(SpeakerLink.device("00:11:22:33:44:" + (speaker == null ? "00" : "0" + speaker.kind), speaker), newProtocol, pairing);
        BleServiceManager manager = new BleServiceManager(info);
        // The listener is registered before connect, so replies sent during the connection itself
        // still reach events. The pairing tests depend on this for the country reply.
        manager.addListener(responses);
        manager.connect(connectCallback);
        // Two virtual seconds let the connection, the MTU request and the notify setup finish
        // before the caller asserts.
        idle(2);
        return manager;
    }

    @Test
    public void connectsAsksMtuTurnsOnNotifyAndReportsReady() {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PROTOCOL_2);
        BleServiceManager manager = connect(speaker, true, false);
        assertEquals("[start, success]", events.toString());
        assertTrue(manager.isDeviceConnected());
        // The manager asks the speaker for an MTU of 512 while connecting.
        assertEquals(512, speaker.mtu);
        assertEquals("0000ffc1-0000-1000-8000-00805f9b34fb", manager.characteristicUuid);
    }

    @Test
    public void retriesThreeTimesThenReportsFailure() {
        BleServiceManager manager = connect(null, true, false);
        // One first attempt plus three retries gives four "start" entries, followed by a single
        // "failure" and no "success".
        assertEquals("[start, start, start, start, failure]", events.toString());
        assertFalse(manager.isDeviceConnected());
    }

    @Test
    public void reportsAMissingServiceByCode() {
        connect(new BleSpeaker(BleSpeaker.PAIRING), true, false);
        // A pairing-kind speaker connected as a non-pairing device does not offer the expected
        // service. The manager reports result code 4099 instead of success or failure.
        assertEquals("[start, result 4099]", events.toString());
    }

    @Test
    public void disconnectsAndReportsADroppedLink() {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PROTOCOL_2);
        BleServiceManager manager = connect(speaker, true, false);
        // The speaker side drops the link, so onDisconnect reports active=false. The same manager
        // must then connect again and disconnect on request.
        SpeakerLink.drop(manager.getDeviceInfo().getDevice());
        idle(1);
        assertEquals("disconnect active=false", events.get(events.size() - 1));
        assertFalse(manager.isDeviceConnected());

        manager.connect(connectCallback);
        idle(2);
        assertTrue(manager.isDeviceConnected());
        manager.disconnect();
        idle(1);
        assertFalse(manager.isDeviceConnected());
    }

    @Test
    public void sendsFramedCommandsGathersRepliesAndTimesOutUnanswered() throws Exception {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PROTOCOL_2);
        speaker.networks.put("Home", "secret1");
        speaker.networks.put("Office", "secret2");
        BleServiceManager manager = connect(speaker, true, false);
        speaker.mtu = 23; // replies come in 20-byte packets
        events.clear();
        // The scan reply covers two networks and spans several 20-byte notifications. The manager
        // must reassemble it into one onResult.
        manager.writeCommandByCode(4103, "", null);
        idle(1);
        assertEquals(1, events.size());
        assertEquals(2, new JSONObject(events.get(0).substring(5)).getJSONArray("aplist").length());

        // No reply comes for this command. 0x2001 is 8193, so the expected timeout entry reads
        // "timeout 8193".
        manager.writeCommandByCode(0x2001, "{}", null);
        // At 14 seconds only the earlier reply is recorded. At 16 seconds the timeout has fired,
        // so the response timeout lies between those two points.
        idle(14);
        assertEquals(1, events.size());
        idle(2);
        assertEquals("timeout 8193", events.get(1));
    }

    @Test
    public void aReplyWhoseLastNotificationIsOneByteCompletes() {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PROTOCOL_2);
        speaker.networks.put("Fourteen chars", "secret1"); // an 81-byte reply: four 20-byte packets and one byte
        BleServiceManager manager = connect(speaker, true, false);
        speaker.mtu = 23;
        events.clear();
        // The 81 bytes arrive as 4 × 20 + 1. The reply must complete on the final one-byte
        // notification rather than waiting for more.
        manager.writeCommandByCode(4103, "", null);
        idle(1);
        assertEquals("[4103 {\"aplist\":[{\"ssid\":\"Fourteen chars\",\"auth\":\"WPA2PSK\",\"encry\":\"AES\"}]}]", events.toString());
    }

    @Test
    public void legacyFirmwareGetsTwentyBytePackets() {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PROTOCOL_2);
        // This firmware version makes the manager switch to its legacy mode once the 4097 reply is
        // read. The 4099 write below is therefore split for the old packet size.
        speaker.protocolVersion = "1.0.3";
        BleServiceManager manager = connect(speaker, true, false);
        manager.writeCommandByCode(4097, "", null);
        idle(1);
        assertTrue(manager.bleOperator.legacyProtocol);
        final List<Integer> packets = new ArrayList<>();
        // Each onWriteSuccess reports one written chunk. The framed country command comes out as
        // one full 20-byte chunk and a 14-byte remainder.
        manager.writeCommandByCode(4099, "{\"code\":\"DE\",\"ccode\":\"DE\"}", new com.clj.fastble.callback.BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                packets.add(justWrite.length);
            }

            @Override
            public void onWriteFailure(com.clj.fastble.exception.BleException exception) {
            }
        });
        idle(1);
        assertEquals("[20, 14]", packets.toString());
        assertTrue(events.contains("4099 {\"result\":\"OK\"}"));
    }

    @Test
    public void textProtocolRepliesComeAsCodeZero() {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PROTOCOL_1);
        speaker.networks.put("Home", "secret1");
        // The old protocol with pairing off. Text replies go to onResult with code 0 and carry the
        // speaker's raw status line.
        BleServiceManager manager = connect(speaker, false, false);
        manager.writeCommand(com.ble.core.util.CommandUtil.buildConnectCommand("Home", "secret1"), null);
        idle(1);
        assertEquals("0 LP0.1:NETRES:OK:IP:127.0.0.1:UUID:" + speaker.uuid, events.get(events.size() - 1));
    }

    @Test
    public void pairingDeviceSetsCountryAndScansWifi() throws Exception {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PAIRING);
        for (int i = 0; i < 6; i++) {
            speaker.networks.put("Network number " + i, "password" + i);
        }
        BleServiceManager manager = connect(speaker, false, true);
        // With pairing on, the connection itself sends the country (4099), and its OK reply
        // arrives before "success". The country sent is the one from the default locale.
        assertEquals("[start, 4099 {\"result\":\"OK\"}, success]", events.toString());
        assertEquals(java.util.Locale.getDefault().getCountry(), speaker.country);
        events.clear();
        manager.sendScanWifi();
        idle(1);
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("4103 "));
        // All six networks must arrive in one scan reply.
        assertEquals(6, new JSONObject(events.get(0).substring(5)).getJSONArray("aplist").length());
    }

    @Test
    public void pairingDeviceJoinsWifiWithTheEncryptedPassword() throws Exception {
        BleSpeaker speaker = new BleSpeaker(BleSpeaker.PAIRING);
        speaker.networks.put("Home", "secret1");
        BleServiceManager manager = connect(speaker, false, true);
        events.clear();
        // A wrong password yields a 4102 reply with code 4. speaker.password holds the password as
        // the speaker recovered it, so the transfer round-trips the plain text.
        manager.requestWifiSetup("Home", "wrong", 4, 2);
        idle(10);
        assertEquals("[4102 {\"code\":4}]", events.toString());
        assertEquals("wrong", speaker.password);

        events.clear();
        manager.requestWifiSetup("Home", "secret1", 4, 2);
        idle(10);
        // A successful join reports code 0 with an empty uuid and the speaker's ip. The speaker
        // then marks the network as saved.
        assertEquals("[4102 {\"code\":0,\"uuid\":\"\",\"ip\":\"127.0.0.1\"}]", events.toString());
        assertEquals("secret1", speaker.password);
        assertTrue(speaker.wifiSaved);
    }
}
