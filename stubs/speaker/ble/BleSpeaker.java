package speaker.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.j.a.h.Uuids;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

/**
 * Stand-in for a speaker's Bluetooth LE side (a device: not rebuilt, played here so the app's
 * setup code runs end to end). Under Robolectric the test or run adds getServices() to the app's
 * BluetoothGatt (ShadowBluetoothGatt.addDiscoverableService) and puts attach(gatt, appCallback) in
 * place of its callback: the app's writes then reach the speaker, its reads return the speaker's
 * values and the replies come back as notifications.
 * Kinds: PROTOCOL_2 answers "LP" frames, PROTOCOL_1 the 1.0 text command, PAIRING the setup
 * service 0000fea0 (country, Wi-Fi scan, RSA public key, credentials, state, IP, save).
 */
public class BleSpeaker {
    public static final int PAIRING = 0;
    public static final int PROTOCOL_1 = 1;
    public static final int PROTOCOL_2 = 2;

    private static final String PAIRING_SERVICE = "0000fea0-0000-1000-8000-00805f9b34fb";
    private static final String COUNTRY = "0128fe40-002f-11e5-87d0-0002a5d5c51b";
    private static final String SCAN = "0228fe40-002f-11e5-87d0-0002a5d5c51b";
    private static final String CONNECT = "0328fe40-002f-11e5-87d0-0002a5d5c51b";
    private static final String LIST_INDEX = "156c6160-fab2-11e4-9fbb-0002a5d5c51b";
    private static final String SCAN_RESULTS = "157c6160-fab2-11e4-9fbb-0002a5d5c51b";
    private static final String KEY_INDEX = "1a6c6160-fab2-11e4-9fbb-0002a5d5c51b";
    private static final String PUBLIC_KEY = "1a7c6160-fab2-11e4-9fbb-0002a5d5c51b";
    private static final String STATE = "0c7c6160-fab2-11e4-9fbb-0002a5d5c51b";
    private static final String IP = "0d7c6160-fab2-11e4-9fbb-0002a5d5c51b";
    private static final String SAVE = "147c6160-fab2-11e4-9fbb-0002a5d5c51b";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK = 64;
    private static final byte STATE_CONNECTING = 0x01;
    private static final byte[] ADDRESS = {127, 0, 0, 1};

    public final int kind;
    public final String uuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    /** Reported in the 4097 device info; above 1.0.2 the 2.0 password arrives hex-encoded. */
    public String protocolVersion = "1.0.4";
    /** The routers the speaker sees: SSID to password ("" for an open one). */
    public final Map<String, String> networks = new LinkedHashMap<>();
    /** Set by the setup: what the speaker received and did. */
    public String country;
    public String password;
    public String joinedSsid;
    public boolean wifiSaved;
    public int mtu = 23;
    /** False for a speaker that leaves the router list (4103) unanswered. */
    public boolean listsRouters = true;

    private final BluetoothGattService service;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private KeyPair keyPair;
    private byte[] scanData = new byte[0];
    private byte nextState;

    public BleSpeaker(int kind) {
        this.kind = kind;
        if (kind == PAIRING) {
            service = new BluetoothGattService(UUID.fromString(PAIRING_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String ch : new String[]{COUNTRY, SCAN, CONNECT, LIST_INDEX, SCAN_RESULTS, KEY_INDEX, PUBLIC_KEY, STATE, IP, SAVE}) {
                service.addCharacteristic(characteristic(ch));
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            int i = kind == PROTOCOL_2 ? 0 : 1;
            service = new BluetoothGattService(UUID.fromString(Uuids.SERVICE_UUIDS[i]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic ch = characteristic(Uuids.CHARACTERISTIC_UUIDS[i]);
            ch.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
        }
    }

    private static BluetoothGattCharacteristic characteristic(String uuid) {
        return new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    public BluetoothGattService getService() {
        return service;
    }

    /**
     * The speaker's side of one connection, wrapped around the app's callback.
     */
    public BluetoothGattCallback attach(final BluetoothGatt gatt, final BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                inbox.reset();
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
                mtu = newMtu;
                app.onMtuChanged(g, newMtu, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
                if (ch.getUuid().toString().equals(STATE) && value.length > 0 && value[0] == STATE_CONNECTING) {
                    ch.setValue(new byte[]{nextState});
                }
                app.onCharacteristicRead(g, ch, value, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                try {
                    received(ch, ch.getValue(), g, app);
                } catch (Exception e) {
                    throw new IllegalStateException("speaker stand-in: " + e, e);
                }
                app.onCharacteristicWrite(g, ch, status);
            }
        };
    }

    private void received(BluetoothGattCharacteristic ch, byte[] value, BluetoothGatt gatt, BluetoothGattCallback app) throws Exception {
        String text = new String(value, StandardCharsets.UTF_8);
        if (kind == PROTOCOL_1) {
            inbox.write(value);
            String command = inbox.toString("UTF-8");
            if (command.endsWith(":END")) {
                inbox.reset();
                String[] parts = command.split(":");
                int code = join(decodeHex(parts[2]), decodeHex(parts[3]));
                String reply = code == 0 ? "LP0.1:NETRES:OK:IP:127.0.0.1:UUID:" + uuid : "LP0.1:NETRES:ERR:CODE:" + code;
                notify(gatt, app, ch, reply.getBytes(StandardCharsets.UTF_8));
            }
        } else if (kind == PROTOCOL_2) {
            inbox.write(value);
            byte[] data = inbox.toByteArray();
            ByteBuffer head = ByteBuffer.wrap(data);
            if (data.length >= 8 && head.getShort(0) == 0x4c50 && data.length >= 8 + (head.getShort(4) & 0xffff)) {
                inbox.reset();
                int length = head.getShort(4) & 0xffff;
                command(head.getShort(6) & 0xffff, new String(data, 8, length, StandardCharsets.UTF_8), ch, gatt, app);
            }
        } else {
            String id = ch.getUuid().toString();
            BluetoothGattCharacteristic state = service.getCharacteristic(UUID.fromString(STATE));
            if (id.equals(COUNTRY)) {
                country = text;
            } else if (id.equals(SCAN)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(apList().getBytes(StandardCharsets.UTF_8));
                }
                scanData = out.toByteArray();
            } else if (id.equals(LIST_INDEX)) {
                service.getCharacteristic(UUID.fromString(SCAN_RESULTS)).setValue(chunk(scanData, value[0] & 0xff));
            } else if (id.equals(KEY_INDEX)) {
                String pem = "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keyPair.getPublic().getEncoded())
                        + "\n-----END PUBLIC KEY-----\n";
                String json = new JSONObject().put("device_info", new JSONObject().put("public_key", pem)).toString();
                service.getCharacteristic(UUID.fromString(PUBLIC_KEY)).setValue(chunk(json.getBytes(StandardCharsets.UTF_8), value[0] & 0xff));
            } else if (id.equals(CONNECT)) {
                JSONObject json = new JSONObject(text);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                String pw = new String(cipher.doFinal(Base64.getDecoder().decode(json.getString("enc_passwd"))), StandardCharsets.UTF_8);
                int code = join(json.getString("ssid"), pw);
                nextState = code == 0 ? (byte) 0x3d : code == 4 ? (byte) 0x20 : (byte) 0x29;
                state.setValue(new byte[]{STATE_CONNECTING});
                service.getCharacteristic(UUID.fromString(IP)).setValue(code == 0 ? ADDRESS : new byte[0]);
            } else if (id.equals(SAVE)) {
                wifiSaved = joinedSsid != null;
            }
        }
    }

    /**
     * Protocol 2.0 commands: 4097 device info, 4099 country, 4103 router list, 4098 credentials
     * (answered by 4098, then 4101 start and 4102 result). Other codes get no reply.
     */
    private void command(int code, String content, BluetoothGattCharacteristic ch, BluetoothGatt gatt, BluetoothGattCallback app) throws Exception {
        if (code == 4097) {
            reply(gatt, app, ch, code, new JSONObject().put("commonInfo", new JSONObject()
                    .put("protocolVersion", protocolVersion).put("uuid", uuid)).toString());
        } else if (code == 4099) {
            country = new JSONObject(content).getString("ccode");
            reply(gatt, app, ch, code, "{\"result\":\"OK\"}");
        } else if (code == 4103 && listsRouters) {
            reply(gatt, app, ch, code, apList());
        } else if (code == 4098) {
            JSONObject json = new JSONObject(content);
            String pw = json.getString("password");
            if (Integer.parseInt(protocolVersion.replace(".", "")) > 102) {
                pw = decodeHex(pw);
            }
            reply(gatt, app, ch, 4098, "{\"result\":\"OK\"}");
            reply(gatt, app, ch, 4101, "{\"result\":\"start\"}");
            int result = join(json.getString("ssid"), pw);
            JSONObject out = new JSONObject().put("code", result);
            if (result == 0) {
                out.put("ip", "127.0.0.1").put("uuid", uuid);
            }
            reply(gatt, app, ch, 4102, out.toString());
        }
    }

    /**
     * Joins a router: 0 joined, 1 no such SSID, 4 wrong password.
     */
    private int join(String ssid, String pw) {
        password = pw;
        if (!networks.containsKey(ssid)) {
            return 1;
        }
        if (!networks.get(ssid).equals(pw)) {
            return 4;
        }
        joinedSsid = ssid;
        return 0;
    }

    private String apList() throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> net : networks.entrySet()) {
            boolean open = net.getValue().isEmpty();
            list.put(new JSONObject().put("ssid", net.getKey()).put("auth", open ? "OPEN" : "WPA2PSK").put("encry", open ? "NONE" : "AES"));
        }
        return new JSONObject().put("aplist", list).toString();
    }

    private static byte[] chunk(byte[] data, int position) {
        int from = Math.min(data.length, position * CHUNK);
        return Arrays.copyOfRange(data, from, Math.min(data.length, from + CHUNK));
    }

    private static String decodeHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * A framed reply: head 0x4c50, flag 0x8000, length, command, response code 0, type 0.
     */
    private void reply(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic ch, int code, String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        notify(gatt, app, ch, ByteBuffer.allocate(12 + payload.length).putShort((short) 0x4c50).putShort((short) 0x8000)
                .putShort((short) payload.length).putShort((short) code).putShort((short) 0).putShort((short) 0).put(payload).array());
    }

    /**
     * Sends data as notifications of at most mtu - 3 bytes each, in order, on the main looper.
     */
    private void notify(final BluetoothGatt gatt, final BluetoothGattCallback app, final BluetoothGattCharacteristic ch, byte[] data) {
        // Notifications are sent here whether or not the app has written the client configuration
        // descriptor. A Bluetooth LE peripheral under the core specification sends notifications
        // only after the client enables them in that descriptor.
        int size = mtu - 3;
        for (int off = 0; off < data.length; off += size) {
            final byte[] packet = Arrays.copyOfRange(data, off, Math.min(data.length, off + size));
            main.post(() -> {
                ch.setValue(packet);
                app.onCharacteristicChanged(gatt, ch, packet);
            });
        }
    }
}
