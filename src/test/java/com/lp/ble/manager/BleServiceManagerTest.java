/*
 * Exercises the shared BleServiceManager singleton: scanning for speakers, reading the router
 * list, Wi-Fi setup on both speaker protocols, and closing. The connect helper initializes the
 * manager with the application and connects to a simulated speaker. It then advances the looper
 * and asserts that the only event is "connected" before clearing the list. Because the instance is
 * shared across tests, @After closes it, so the next test starts with no open link. wifiListener
 * records each result as its enum name followed by the JSON, or the failure message.
 */
package com.lp.ble.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.ble.core.model.BleDevice;
import com.j.a.h.Uuids;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import speaker.ble.BleSpeaker;
import speaker.ble.SpeakerLink;

@RunWith(RobolectricTestRunner.class)
public class BleServiceManagerTest {
    private final List<String> events = new ArrayList<>();
    /**
     * getInstance returns the same object in every test, so any state left by one test is visible
     * to the next unless close() clears it.
     */
    private final BleServiceManager manager = BleServiceManager.getInstance();

    private final ConnectApListener wifiListener = new ConnectApListener() {
        @Override
        public void onResult(BLEConnectApResult result, String json) {
            events.add(result + " " + json);
        }

        @Override
        public void onFailed(Exception e) {
            events.add("failed " + e.getMessage());
        }
    };

    @After
    public void close() {
        manager.close();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private BleSpeaker connect(int kind) {
        BleSpeaker speaker = new BleSpeaker(kind);
        // Two networks: a secured one, and one with a non-ASCII name and an empty password. The
        // router-list test checks that the display name survives and that the auth shows as OPEN.
        speaker.networks.put("Home", "secret1");
        speaker.networks.put("Café", "");
        manager.init(RuntimeEnvironment.getApplication());
        BluetoothDevice device = SpeakerLink.device("00:11:22:33:44:5" + kind, speaker);
        // The v2 flag is true only for PROTOCOL_2 speakers. It selects which protocol the manager
        // uses for this link.
        manager.connect(new BleDevice(device, kind == BleSpeaker.PROTOCOL_2), new BleEventListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e) {
                events.add("connect failed");
            }

            @Override
            public void onSuccess(BluetoothGatt gatt, int status) {
                events.add("connected");
            }

            @Override
            public void onDisconnect(boolean active, BluetoothGatt gatt, int status) {
                events.add("disconnected");
            }

            @Override
            public void onResult(int code, String msg) {
                events.add("connect result " + code);
            }
        });
        idle(2);
        // Exactly one "connected" entry; a retry or failure callback during connection would make
        // this fail.
        assertEquals("[connected]", events.toString());
        events.clear();
        return speaker;
    }

    private static ScanResult advertisement(BluetoothDevice device, String serviceUuid) {
        UUID uuid = UUID.fromString(serviceUuid);
        // One advertising structure of 18 bytes: a length byte of 17, type 0x07 (complete list of
        // 128-bit service UUIDs), then the 16 UUID bytes in little-endian order. The low 64 bits
        // come first, as BLE sends them.
        byte[] record = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
        // The scan result uses RSSI -50 and timestamp 0.
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
    }

    @Test
    public void scanReportsEachSpeakerWithItsProtocol() {
        final List<String> found = new ArrayList<>();
        // The adapter is enabled so the scan can start. The expected list has no "no scan" entry
        // from onDisconnected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice v2 = SpeakerLink.device("00:11:22:33:44:62", null);
        BluetoothDevice v1 = SpeakerLink.device("00:11:22:33:44:61", null);
        BluetoothDevice other = SpeakerLink.device("00:11:22:33:44:60", null);
        org.robolectric.shadows.ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // The v2 speaker is advertised twice, and the third device advertises the standard Battery
        // Service UUID. The expected list shows each speaker once with its protocol and leaves the
        // unrelated device out.
        scanner.addScanResult(advertisement(v2, Uuids.SERVICE_UUIDS[0]));
        scanner.addScanResult(advertisement(v1, Uuids.SERVICE_UUIDS[1]));
        scanner.addScanResult(advertisement(other, "0000180f-0000-1000-8000-00805f9b34fb"));
        scanner.addScanResult(advertisement(v2, Uuids.SERVICE_UUIDS[0]));
        manager.startScan(new DeviceStateListener() {
            @Override
            public void onDisconnected() {
                found.add("no scan");
            }

            @Override
            public void onConnected(BleDevice device) {
                found.add(device.getBluetoothDevice().getAddress() + " v2=" + device.isProtocolV2());
            }
        });
        idle(1);
        // reset() must stop the scan, which the empty list of scanner callbacks confirms.
        manager.reset();
        // Sorted because the order in which speakers are reported is not part of the contract.
        java.util.Collections.sort(found);
        assertEquals("[00:11:22:33:44:61 v2=false, 00:11:22:33:44:62 v2=true]", found.toString());
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }

    @Test
    public void getsTheRouterListWithDisplayNames() {
        connect(BleSpeaker.PROTOCOL_2);
        final List<ApItem> list = new ArrayList<>();
        manager.getApList(new ApListCallback() {
            @Override
            public void onSuccess(List<ApItem> apList) {
                list.addAll(apList);
            }

            @Override
            public void onFailed(Exception e) {
                events.add("failed");
            }
        });
        idle(1);
        assertEquals(2, list.size());
        assertEquals("Home", list.get(0).getDisplaySSID());
        assertEquals("WPA2PSK", list.get(0).getAuth());
        assertEquals("Café", list.get(1).getDisplaySSID());
        assertEquals("OPEN", list.get(1).getAuth());
    }

    @Test
    public void putsAProtocol2SpeakerOnWifiOnce() throws Exception {
        BleSpeaker speaker = connect(BleSpeaker.PROTOCOL_2);
        // Empty auth and encryption strings are allowed. Forty seconds covers every setup step,
        // and exactly two entries show that success is reported once, after the start event. The
        // success JSON carries the ip and the speaker uuid, and the speaker ends up joined with
        // the locale's country.
        manager.connectWifi("Home", "secret1", "", "", wifiListener);
        idle(40);
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("LP_CONNECT_AP_START"));
        assertTrue(events.get(1).startsWith("LP_CONNECT_AP_SUCCESS"));
        JSONObject result = new JSONObject(events.get(1).substring(events.get(1).indexOf(' ') + 1));
        assertEquals("127.0.0.1", result.getString("ip"));
        assertEquals(speaker.uuid, result.getString("uuid"));
        assertEquals("Home", speaker.joinedSsid);
        assertEquals(java.util.Locale.getDefault().getCountry(), speaker.country);
    }

    @Test
    public void reportsAWrongPasswordOnProtocol2() {
        connect(BleSpeaker.PROTOCOL_2);
        // The start event still comes first; the second entry reports the password error with code
        // 4.
        manager.connectWifi("Home", "nope", "WPA2PSK", "AES", wifiListener);
        idle(40);
        assertEquals(2, events.size());
        assertEquals("LP_CONNECT_AP_PASSWORD_ERROR {\"code\":4}", events.get(1));
    }

    @Test
    public void reportsARouterListTimeoutDuringTheCountryStep() {
        // The speaker stops answering the router-list request. Setup then fails with "response
        // timeout" before any start event is reported.
        connect(BleSpeaker.PROTOCOL_2).listsRouters = false;
        manager.connectWifi("Home", "secret1", "", "", wifiListener);
        idle(40);
        assertEquals("[failed response timeout]", events.toString());
    }

    @Test
    public void putsAProtocol1SpeakerOnWifiOrReportsTheFailure() throws Exception {
        BleSpeaker speaker = connect(BleSpeaker.PROTOCOL_1);
        // A protocol-1 speaker answers at once with a single result whose keys are upper-case IP
        // and UUID. A wrong password ends in onFailed with "ble link error".
        manager.connectWifi("Home", "secret1", "", "", wifiListener);
        idle(1);
        assertEquals(1, events.size());
        JSONObject result = new JSONObject(events.get(0).substring(events.get(0).indexOf(' ') + 1));
        assertEquals("127.0.0.1", result.getString("IP"));
        assertEquals(speaker.uuid, result.getString("UUID"));

        manager.connectWifi("Home", "nope", "", "", wifiListener);
        idle(1);
        assertEquals("failed ble link error", events.get(1));
    }

    @Test
    public void closeDisconnects() {
        connect(BleSpeaker.PROTOCOL_2);
        manager.close();
        idle(1);
        // After close, connectWifi fails synchronously with no looper idle, because the connector
        // is gone. The underlying BLE library no longer counts the speaker's address as connected.
        manager.connectWifi("Home", "secret1", "", "", wifiListener);
        assertEquals("[failed ble connector is null]", events.toString());
        assertFalse(com.clj.fastble.BleManager.getInstance().isConnected(new com.clj.fastble.data.BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:52"))));
    }
}
