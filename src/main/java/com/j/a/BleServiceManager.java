/*
 * Drives one BLE peripheral through connection, command exchange and a Wi‑Fi provisioning
 * sequence, and fans results out to registered listeners. connect posts a connect on the main
 * looper, and GattListener receives the connection events: it discovers the service and
 * characteristic, builds a BleOperator and enables notifications. writeCommandByCode then sends
 * encoded commands and arms a per-code timeout on callbackHandler, which a matching notification
 * cancels through dispatchResult. Provisioning runs as a chain of numbered messages on
 * stepHandler; each step's GATT callback posts the next, carrying the scan list, the public key
 * and the Wi‑Fi arguments in the message itself. Both handlers run on the main looper, and
 * disconnect clears them and drops the device so queued steps do nothing.
 */
package com.j.a;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.j.a.h.Uuids;
import com.j.a.i.BleResponse;
import com.j.a.i.CommandEncoder;
import com.j.a.i.DeviceInfo;
import com.j.a.k.TimeFormatter;
import com.j.a.l.ByteUtils;
import com.j.a.l.Crypto;
import com.j.a.l.HexUtils;
import com.j.a.l.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BleServiceManager {
    /**
     * Created by GattListener after discovery and released on disconnect or before being replaced;
     * command writes go through it, and dispatchResult may switch it to legacy mode.
     */
    BleOperator bleOperator;
    /**
     * Set to true on connect success and to false on connect start, connect failure and
     * disconnect, all by GattListener.
     */
    boolean connected;

    /**
     * Receives connection results; cleared on disconnect, so delayed tasks that read it later see
     * null and skip the call.
     */
    ConnectCallback callback;
    /**
     * Target of all GATT operations; null before connect and after disconnect, and each
     * stepHandler step returns early while it is null.
     */
    private BleDevice bleDevice;
    /**
     * Response being assembled from new-protocol notification packets; null when no response is
     * pending.
     */
    private BleResponse bleResponse;
    /**
     * How long writeCommandByCode waits for a response with the same code before listeners get
     * onEvent(code).
     */
    private long timeoutMillis = 15000;
    /**
     * Counts saveWifi attempts in the current run; reset to 0 when a run starts and after a success.
     */
    private int saveWifiRetries = 0;
    /**
     * Set in the constructor, which rejects null.
     */
    DeviceInfo deviceInfo;
    /**
     * Filled by discoverCharacteristicsOf; while either UUID is empty, notify setup, notify
     * teardown and command writes are skipped.
     */
    String serviceUuid = "";
    String characteristicUuid = "";
    /**
     * Payload bytes per write chunk: the negotiated MTU minus 3, and at least 20.
     */
    private int mtuSize = 20;
    /**
     * Guarded by its own monitor; dispatch iterates over a copy taken by snapshotListeners.
     */
    private ArrayList<ResponseListener> listeners = new ArrayList<>();

    /**
     * Runs the provisioning steps on the main looper; the message's what value selects the step.
     */
    private final Handler stepHandler;

    /**
     * Posts connect tasks and holds the per-command timeout messages, whose what value is the
     * command code.
     */
    private final Handler callbackHandler;

    public BleServiceManager(DeviceInfo device) {
        if (device == null) {
            throw new IllegalArgumentException("device must not be null");
        }
        this.deviceInfo = device;
        this.saveWifiRetries = 0;
        this.stepHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Read on each message, so steps still queued after disconnect stop once bleDevice
                // is null.
                final BleDevice bleDevice = BleServiceManager.this.bleDevice;
                // All provisioning characteristics live under this fixed service, independent of
                // the discovered serviceUuid.
                final String service_uuid = "0000fea0-0000-1000-8000-00805f9b34fb";
                if (bleDevice == null) {
                    return;
                }

                // Step 9 writes the default locale's country code, such as "US", as bytes; on
                // success listeners get 4099 with an OK result.
                if (msg.what == 9) {
                    final String country = Locale.getDefault().getCountry();
                    BleManager.getInstance().write(bleDevice, service_uuid, "0128fe40-002f-11e5-87d0-0002a5d5c51b", country.getBytes(), new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrCountry:" + country);
                            BleServiceManager.this.dispatchResult(4099, "{\"result\":\"OK\"}");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            // A failed write only logs; no further step is posted, so the flow
                            // stops here. The same holds for every other failure callback in this
                            // handler.
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrCountry failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 1) {
                    // Step 1 writes 0x01 to start a scan, then starts paging the results at
                    // position 0 with an empty buffer.
                    BleManager.getInstance().write(bleDevice, service_uuid, "0228fe40-002f-11e5-87d0-0002a5d5c51b", new byte[]{0x01}, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrScanWifi: 0x01");
                            Message scanMsg = obtainMessage(2);
                            scanMsg.arg1 = 0;
                            scanMsg.obj = new byte[]{};
                            sendMessage(scanMsg);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrScanWifi failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 2) {
                    // Step 2 writes the page index as a single byte, so only its low 8 bits are
                    // sent. Step 3 then reads that page, carrying the index and the bytes gathered
                    // so far.
                    final int position = msg.arg1;
                    final byte[] buffered = (byte[]) msg.obj;
                    BleManager.getInstance().write(bleDevice, service_uuid, "156c6160-fab2-11e4-9fbb-0002a5d5c51b", new byte[]{(byte) position}, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrGetWifiList:" + position);
                            Message scanMsg = obtainMessage(3);
                            scanMsg.arg1 = position;
                            scanMsg.obj = buffered;
                            sendMessage(scanMsg);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrGetWifiList failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 3) {
                    final int positionLast = msg.arg1;
                    final byte[] buffered = (byte[]) msg.obj;
                    // Step 3 reads one page. A non-empty page is appended to the buffer and step 2
                    // requests the next index; an empty read ends paging, and the whole buffer is
                    // decoded as text and reported as 4103. Example: pages of 20, 20 and 7 bytes,
                    // then an empty read, use positions 0 to 3 and give a 47-byte result.
                    BleManager.getInstance().read(bleDevice, service_uuid, "157c6160-fab2-11e4-9fbb-0002a5d5c51b", new BleReadCallback() {
                        @Override
                        public void onReadSuccess(byte[] data) {
                            if (data != null && data.length > 0) {
                                // Copies into a fresh array so the earlier buffer is left
                                // unchanged; with an empty buffer only the new page is copied.
                                byte[] new_data = new byte[(buffered != null ? buffered.length : 0) + data.length];
                                int num = buffered != null ? buffered.length : 0;
                                if (num > 0) {
                                    System.arraycopy(buffered, 0, new_data, 0, buffered.length);
                                    System.arraycopy(data, 0, new_data, num, data.length);
                                } else {
                                    System.arraycopy(data, 0, new_data, 0, data.length);
                                }
                                Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrScanResultsGz position:" + positionLast + " new_data:" + new_data.length + "  " + Arrays.toString(new_data));
                                Message scanMsg = obtainMessage(2);
                                scanMsg.arg1 = positionLast + 1;
                                scanMsg.obj = new_data;
                                sendMessage(scanMsg);
                            } else {
                                String text = ByteUtils.toText(buffered);
                                Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrScanResultsGz:" + text);
                                BleServiceManager.this.dispatchResult(4103, text);
                            }
                        }

                        @Override
                        public void onReadFailure(BleException exception) {
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrScanResultsGz failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 4) {
                    // Step 4 pages the public key the same way steps 2 and 3 page the scan list,
                    // and also carries the Wi‑Fi Bundle from requestWifiSetup in every message.
                    final int position = msg.arg1;
                    final byte[] buffered = (byte[]) msg.obj;
                    final Bundle wifiArgs = msg.peekData();
                    BleManager.getInstance().write(bleDevice, service_uuid, "1a6c6160-fab2-11e4-9fbb-0002a5d5c51b", new byte[]{(byte) position}, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrGetPublicKey:" + position);
                            Message scanMsg = obtainMessage(5);
                            scanMsg.arg1 = position;
                            scanMsg.obj = buffered;
                            // Passing the Bundle on is what lets the ssid and password reach step
                            // 6.
                            scanMsg.setData(wifiArgs);
                            sendMessage(scanMsg);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrGetPublicKey failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 5) {
                    final int positionLast = msg.arg1;
                    final byte[] buffered = (byte[]) msg.obj;
                    final Bundle wifiArgs = msg.peekData();
                    BleManager.getInstance().read(bleDevice, service_uuid, "1a7c6160-fab2-11e4-9fbb-0002a5d5c51b", new BleReadCallback() {
                        @Override
                        public void onReadSuccess(byte[] data) {
                            if (data != null && data.length > 0) {
                                byte[] new_data = new byte[(buffered != null ? buffered.length : 0) + data.length];
                                int num = buffered != null ? buffered.length : 0;
                                if (num > 0) {
                                    System.arraycopy(buffered, 0, new_data, 0, buffered.length);
                                    System.arraycopy(data, 0, new_data, num, data.length);
                                } else {
                                    System.arraycopy(data, 0, new_data, 0, data.length);
                                }
                                Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrPublicKey position:" + positionLast + " new_data:" + new_data.length + "  " + Arrays.toString(new_data));
                                Message scanMsg = obtainMessage(4);
                                scanMsg.arg1 = positionLast + 1;
                                scanMsg.obj = new_data;
                                scanMsg.setData(wifiArgs);
                                sendMessage(scanMsg);
                            } else {
                                // After the last page the buffer must be JSON with
                                // device_info.public_key. That key is added to the Bundle and step
                                // 6 follows. If either field is missing nothing is sent and the
                                // flow stops; invalid JSON is only logged.
                                String text = ByteUtils.toText(buffered);
                                try {
                                    JSONObject jsonObj = new JSONObject(text);
                                    if (jsonObj.has("device_info")) {
                                        JSONObject info = jsonObj.getJSONObject("device_info");
                                        if (info.has("public_key")) {
                                            String publicKey = info.getString("public_key");
                                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrPublicKey:" + publicKey);
                                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrPublicKey:" + publicKey.length() + "   " + publicKey.getBytes().length);
                                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrPublicKey:" + Base64.decode(publicKey, Base64.DEFAULT).length);
                                            wifiArgs.putString("public_key", publicKey);
                                            Message scanMsg = obtainMessage(6);
                                            scanMsg.setData(wifiArgs);
                                            sendMessage(scanMsg);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrPublicKey failed:" + e.getLocalizedMessage());
                                }
                            }
                        }

                        @Override
                        public void onReadFailure(BleException exception) {
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrPublicKey failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 6) {
                    // Step 6 builds the connect request. The PEM markers and newlines are stripped
                    // so that only the Base64 body goes to Crypto.encrypt with the password; the
                    // JSON carries only enc_passwd, not the plain password.
                    final Bundle wifiArgs = msg.peekData();
                    if (wifiArgs != null) {
                        String ssid = wifiArgs.getString("ssid");
                        String password = wifiArgs.getString("password");
                        int wpaAuth = wifiArgs.getInt("wpa_auth");
                        int wpaCipher = wifiArgs.getInt("wpa_cipher");
                        String publicKey = wifiArgs.getString("public_key");
                        Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "kSetupAttrConnectNetwork public_key:" + publicKey);
                        try {
                            publicKey = publicKey.replaceAll("\n", "").replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").trim();
                            byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "kSetupAttrConnectNetwork Base64.decode public_key:" + Arrays.toString(publicKeyBytes));
                            String encPasswd = Crypto.encrypt(password, publicKey);
                            JSONObject params = new JSONObject();
                            params.put("ssid", ssid);
                            params.put("wpa_auth", wpaAuth);
                            params.put("wpa_cipher", wpaCipher);
                            params.put("enc_passwd", encPasswd);
                            // wpa_id and scan_ssid are always sent as 0.
                            params.put("wpa_id", 0);
                            params.put("scan_ssid", 0);
                            final String json = params.toString();
                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrConnectNetwork length:" + json.getBytes().length);
                            // Sent with split set to false, so fastble sends the whole JSON as one
                            // write rather than in MTU-sized chunks.
                            BleManager.getInstance().write(bleDevice, service_uuid, "0328fe40-002f-11e5-87d0-0002a5d5c51b", json.getBytes(), false, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrConnectNetwork:" + json);
                                    // Any queued state poll is removed before a new one is
                                    // scheduled, so a repeated step 6 leaves only one poll loop
                                    // running.
                                    removeMessages(7);
                                    sendEmptyMessageDelayed(7, 3000);
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrConnectNetwork failed:" + exception.getDescription());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrConnectNetwork failed:" + e.getLocalizedMessage());
                        }
                    }
                } else if (msg.what == 7) {
                    // Step 7 polls the device's state byte.
                    BleManager.getInstance().read(bleDevice, service_uuid, "0c7c6160-fab2-11e4-9fbb-0002a5d5c51b", new BleReadCallback() {
                        @Override
                        public void onReadSuccess(byte[] data) {
                            // An empty read, like a read failure, stops polling without reporting
                            // anything.
                            if (data != null && data.length >= 1) {
                                Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrState:" + Arrays.toString(data));
                                byte state = data[0];
                                // first group: read the IP address; next two groups: report failure codes 4 and 3; otherwise poll the state again
                                if (state == 0x3d || state == 0x3f || state == 0x40 || state == 0x41 || state == 0x42 || state == 0x43 || state == 0x33) {
                                    sendEmptyMessageDelayed(8, 1000);
                                } else if (state == 0x20 || state == 0x15 || state == 0xa || state == 0xb || state == 0x21) {
                                    // Failure results go out as 4102 with a numeric code and no
                                    // ip, and the flow ends there.
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("code", 4);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    BleServiceManager.this.dispatchResult(4102, result.toString());
                                } else if (state == 0x29 || state == 0x34) {
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("code", 3);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    BleServiceManager.this.dispatchResult(4102, result.toString());
                                } else {
                                    // Any other state re-polls every 3 seconds until a listed
                                    // state arrives or the handlers are cleared.
                                    sendEmptyMessageDelayed(7, 3000);
                                }
                            }
                        }

                        @Override
                        public void onReadFailure(BleException exception) {
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrState failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 8) {
                    BleManager.getInstance().read(bleDevice, service_uuid, "0d7c6160-fab2-11e4-9fbb-0002a5d5c51b", new BleReadCallback() {
                        @Override
                        public void onReadSuccess(byte[] data) {
                            Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrIpAddress:" + Arrays.toString(data));
                            if (data != null && data.length > 0) {
                                try {
                                    InetAddress iNetAddress = InetAddress.getByAddress(data);
                                    String ip = iNetAddress.getHostAddress();
                                    Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrIpAddress:" + ip);
                                    // Success is reported as 4102 with code 0, an empty uuid and
                                    // the ip, and then step 160 saves the Wi‑Fi setting.
                                    JSONObject result = new JSONObject();
                                    result.put("code", 0);
                                    result.put("uuid", "");
                                    result.put("ip", ip);
                                    BleServiceManager.this.dispatchResult(4102, result.toString());
                                    sendEmptyMessage(160);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrIpAddress falied:" + e.getLocalizedMessage());
                                }
                            }
                        }

                        @Override
                        public void onReadFailure(BleException exception) {
                            Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "read kSetupAttrIpAddress failed:" + exception.getDescription());
                        }
                    });
                } else if (msg.what == 160) {
                    // Runs after the success result has already been dispatched to listeners.
                    BleServiceManager.this.saveWifi(bleDevice, service_uuid);
                }
            }
        };

        // Only timeout messages reach handleMessage. writeCommandByCode queues an empty message
        // whose what value is the command code, and if dispatchResult has not removed it within
        // timeoutMillis, each listener gets onEvent with that code.
        this.callbackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int code = msg.what;
                Logger.d("LPBLEServiceManager", "mHandler handleMessage " + code);
                Object[] listeners = BleServiceManager.this.snapshotListeners();
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        ((ResponseListener) listeners[i]).onEvent(code);
                    }
                }
            }
        };
    }

    /**
     * Returns a copy taken under the lock, so listeners can add or remove themselves during
     * dispatch; returns null rather than an empty array when none are registered.
     */
    private Object[] snapshotListeners() {
        synchronized (this.listeners) {
            return this.listeners.size() > 0 ? this.listeners.toArray() : null;
        }
    }

    /**
     * Records the start time with Reporter, then passes connection events to a new GattListener,
     * so each call gets a fresh reconnect counter.
     */
    private void startConnect() {
        if (this.bleDevice == null) {
            return;
        }
        Reporter.getInstance().record("startConnectBLE", "INFO", TimeFormatter.format(System.currentTimeMillis()));
        BleManager.getInstance().connect(this.bleDevice, new GattListener(this));
    }

    /**
     * Log-line prefix holding the Bluetooth device name in brackets.
     */
    final String getLogTag() {
        return this.deviceInfo == null ? "" : "[" + this.deviceInfo.getDevice().getName() + "] ";
    }

    /**
     * Queues step 9 only; scanning and Wi‑Fi setup are started separately by sendScanWifi and
     * requestWifiSetup.
     */
    final void sendSetupCountry() {
        this.stepHandler.sendEmptyMessage(9);
    }

    final void releaseOperator() {
        if (this.bleOperator != null) {
            this.bleOperator.release();
        }
    }

    /**
     * Drops queued provisioning steps, pending command timeouts and any tasks posted through
     * postTask or postDelayedTask.
     */
    final void clearHandlers() {
        if (this.callbackHandler != null) {
            this.callbackHandler.removeCallbacksAndMessages(null);
        }
        if (this.stepHandler != null) {
            this.stepHandler.removeCallbacksAndMessages(null);
        }
    }

    final void clearCallback() {
        this.callback = null;
    }

    /**
     * Asks fastble for the live connection state rather than reading the connected flag.
     */
    public boolean isDeviceConnected() {
        if (this.bleDevice != null && this.deviceInfo != null) {
            return BleManager.getInstance().isConnected(this.bleDevice);
        }
        return false;
    }

    /**
     * Returns the service for the first UUID in Uuids.SERVICE_UUIDS that the peripheral exposes,
     * so list order sets priority.
     */
    private BluetoothGattService findService(BluetoothGatt gatt) {
        if (gatt == null) {
            return null;
        }
        for (String uuid : Uuids.SERVICE_UUIDS) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuid));
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    /**
     * Returns the first characteristic listed in Uuids.CHARACTERISTIC_UUIDS that the service has,
     * so list order sets priority.
     */
    private BluetoothGattCharacteristic findCharacteristic(BluetoothGattService service) {
        if (service == null) {
            return null;
        }
        for (String uuid : Uuids.CHARACTERISTIC_UUIDS) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    /**
     * Requests a 512-byte MTU. On success the usable payload is the MTU minus the 3-byte ATT
     * header, but never below 20: mtu 185 gives 182, and mtu 23 gives 20. A failure only logs, so
     * the earlier chunk size stays.
     */
    void requestMtu(BleDevice device) {
        if (device == null) {
            return;
        }
        BleManager.getInstance().setMtu(device, 0x200, new BleMtuChangedCallback() {

            @Override
            public void onSetMTUFailure(BleException exception) {
                Logger.d("LPBLEServiceManager", Reporter.tag() + BleServiceManager.this.getLogTag() + "onSetMTUFailure:" + exception.getDescription());
            }

            @Override
            public void onMtuChanged(int mtu) {
                Logger.d("LPBLEServiceManager", Reporter.tag() + BleServiceManager.this.getLogTag() + "onMtuChanged:" + mtu);
                int size = mtu - 3;
                if (size <= 20) {
                    size = 20;
                }
                BleServiceManager.this.mtuSize = size;
                // Makes fastble split long writes into chunks of this size.
                BleManager.getInstance().setSplitWriteNum(BleServiceManager.this.mtuSize);
            }

        });
    }

    /**
     * Starts provisioning at step 1, the Wi‑Fi scan; the list arrives at listeners as 4103.
     */
    public void sendScanWifi() {
        this.stepHandler.sendEmptyMessage(1);
    }

    /**
     * Builds a log string of the service UUIDs for the case where no known service is found.
     */
    private String describeServices(BluetoothGatt gatt) {
        if (gatt == null) {
            return null;
        }
        List<BluetoothGattService> gattServices = gatt.getServices();
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        if (gattServices != null && gattServices.size() > 0) {
            for (BluetoothGattService service : gattServices) {
                buffer.append(service.getUuid() + "  ");
            }
            buffer.append("]");
        } else {
            buffer.append("service is empty");
        }
        return buffer.toString();
    }

    /**
     * Writes the keep-hotspot setting. The counter is raised before the check, so a run allows two
     * attempts: the first call makes it 1, a failed write calls again with 2, and a second failure
     * calls once more with 3 and stops. Success resets it to 0.
     */
    private void saveWifi(final BleDevice bleDevice, final String service_uuid) {
        this.saveWifiRetries++;
        if (this.saveWifiRetries > 2) {
            return;
        }
        BleManager.getInstance().write(bleDevice, service_uuid, "147c6160-fab2-11e4-9fbb-0002a5d5c51b", "{\"keep_hotspot_until_connected\":true}".getBytes(), false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Logger.d("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrSaveWifi:{\"keep_hotspot_until_connected\":true}");
                BleServiceManager.this.saveWifiRetries = 0;
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Logger.e("LPBLEServiceManager", BleServiceManager.this.getLogTag() + "write kSetupAttrSaveWifi failed:" + exception.getDescription());
                BleServiceManager.this.saveWifi(bleDevice, service_uuid);
            }
        });
    }

    /**
     * Order matters. The handlers are cleared first so queued steps and timeouts cannot fire
     * during teardown, and stopNotify needs bleDevice and the discovered UUIDs, so it runs before
     * bleDevice is cleared.
     */
    public void disconnect() {
        releaseOperator();
        clearHandlers();
        clearCallback();
        if (bleDevice != null) {
            disableNotify(bleDevice);
            Logger.d("LPBLEServiceManager", Reporter.tag() + "disConnect");
            BleManager.getInstance().disconnect(bleDevice);
            bleDevice = null;
        }
    }

    /**
     * Subscribes to the discovered characteristic; discoverCharacteristicsOf must have set both
     * UUIDs first.
     */
    void enableNotify(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(characteristicUuid)) {
            return;
        }
        BleManager.getInstance().notify(bleDevice, serviceUuid, characteristicUuid, new BleNotifyCallback() {

            @Override
            public void onNotifyFailure(BleException exception) {
                Logger.d("LPBLEServiceManager", Reporter.tag() + BleServiceManager.this.getLogTag() + "onNotifyFailure:" + exception.getDescription());
            }

            @Override
            public void onNotifySuccess() {
                Logger.d("LPBLEServiceManager", Reporter.tag() + BleServiceManager.this.getLogTag() + "onNotifySuccess");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Logger.d("LPBLEServiceManager", Reporter.tag() + BleServiceManager.this.getLogTag() + "onCharacteristicChanged:" + HexUtils.toHex(data));
                // New-protocol devices send framed packets that are put back together here. Older
                // ones send each notification as one complete string, dispatched with code 0 and
                // force set to true, which leaves pending timeouts in place.
                if (deviceInfo.isNewProtocol()) {
                    onDataReceived(data);
                } else {
                    dispatchResultWithFlag(0, new String(data), true);
                }
            }
        });
    }

    public void removeListener(ResponseListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Throws if Reporter has not been initialised. The device and callback are stored before
     * startConnect is posted to the main looper, so connection events find them set; a device that
     * fastble cannot convert is reported at once as 4103.
     */
    public void connect(ConnectCallback callback) {
        if (Reporter.getInstance().getConfig() == null) {
            throw new RuntimeException("not call LPBLEManager.getInstance().init()");
        }
        if (getDeviceInfo() == null) {
            Logger.e("LPBLEServiceManager", Reporter.tag() + getLogTag() + "mBluetoothDevice null");
            return;
        }
        BleDevice bleDevice = BleManager.getInstance().convertBleDevice(getDeviceInfo().getDevice());
        if (bleDevice == null) {
            Logger.e("LPBLEServiceManager", Reporter.tag() + getLogTag() + "convertBleDevice is null, return.");
            if (callback != null) {
                callback.onResult(4103, "convertBleDevice null, return.");
            }
            return;
        }
        this.bleDevice = bleDevice;
        this.callback = callback;
        postTask(new Runnable() {
            @Override
            public void run() {
                startConnect();
            }
        });
    }

    /**
     * Clears both UUIDs first, so a failed discovery leaves them empty, which turns off notify and
     * writes. The callback gets 4099 for a missing service and 4100 for a missing characteristic,
     * and false tells GattListener to stop.
     */
    boolean discoverCharacteristicsOf(BluetoothGatt gatt) {
        this.serviceUuid = "";
        this.characteristicUuid = "";
        BluetoothGattService service = this.findService(gatt);
        if (service == null) {
            String s_desc = describeServices(gatt);
            Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + s_desc);
            Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "service == null, return;");
            if (this.callback != null) {
                this.callback.onResult(4099, "service == null");
            }
            Reporter.getInstance().record("noBLEService", "ERROR", TimeFormatter.format(System.currentTimeMillis()));
            return false;
        }
        this.serviceUuid = service.getUuid().toString();
        BluetoothGattCharacteristic ch = this.findCharacteristic(service);
        if (ch == null) {
            String desc = describeCharacteristics(service);
            Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + desc);
            Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "characteristic == null, return;");
            if (this.callback != null) {
                this.callback.onResult(4100, "characteristic == null");
            }
            Reporter.getInstance().record("noBLECharacteristics", "ERROR", TimeFormatter.format(System.currentTimeMillis()));
            return false;
        }
        this.characteristicUuid = ch.getUuid().toString();
        return true;
    }

    /**
     * Builds a log string of the service's characteristic UUIDs.
     */
    private String describeCharacteristics(BluetoothGattService service) {
        if (service == null) {
            return null;
        }
        List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        if (gattCharacteristics != null && gattCharacteristics.size() > 0) {
            for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                buffer.append(characteristic.getUuid() + "  ");
            }
            buffer.append("]");
        } else {
            buffer.append("characteristic is empty");
        }
        return buffer.toString();
    }

    /**
     * Needs the same UUIDs that enableNotify used, so it is skipped when discovery never
     * succeeded.
     */
    void disableNotify(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(characteristicUuid)) {
            return;
        }
        BleManager.getInstance().stopNotify(bleDevice, serviceUuid, characteristicUuid);
    }

    /**
     * Puts new-protocol responses back together from notification packets. Bytes 0-1 hold the
     * header, and bytes 2-3 hold either the flag 0x8000 or the command id.
     */
    private void onDataReceived(byte[] data) {
        byte[] flagBytes = ByteUtils.slice(data, 0, 2);
        byte[] flag2Bytes = ByteUtils.slice(data, 2, 2);
        int head = ByteUtils.toInt(flagBytes);
        int flag = ByteUtils.toInt(flag2Bytes);
        byte[] payloadBytes;
        // a packet starting with the 0x4c50 header opens a new response; anything else continues the pending one
        if (head == 0x4c50 && flag == 0x8000) {
            // Flagged packets carry a 12-byte header: length at 4, command id at 6, response code
            // at 8 and type at 10, with the payload from byte 12. Shorter packets are dropped.
            if (data.length < 12) {
                Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "response command format error! return.");
                return;
            }
            int packetLength = ByteUtils.toInt(ByteUtils.slice(data, 4, 2));
            int cmdId = ByteUtils.toInt(ByteUtils.slice(data, 6, 2));
            int responseCode = ByteUtils.toInt(ByteUtils.slice(data, 8, 2));
            int responseType = ByteUtils.toInt(ByteUtils.slice(data, 10, 2));
            payloadBytes = ByteUtils.slice(data, 12, data.length - 12);
            // Any response still pending is replaced, so an unfinished one is discarded when a new
            // header arrives.
            bleResponse = new BleResponse.Builder(responseCode, cmdId, responseType).build();
            bleResponse.append(payloadBytes);
            // BleResponse decides when a response is complete: once getResult is non-null it is
            // dispatched and cleared, so a single-packet response finishes here.
            if (bleResponse != null && bleResponse.getResult() != null) {
                dispatchResult(bleResponse.getCode(), bleResponse.getResult());
                bleResponse = null;
            }
            return;
        } else if (head == 0x4c50) {
            // Unflagged header packets use a 6-byte header, with the command id at 2 and the type
            // at 4, the payload from byte 6 and response code 0.
            if (data.length < 6) {
                Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "response command format error! return.");
                return;
            }
            int cmdId = ByteUtils.toInt(flag2Bytes);
            int responseType = ByteUtils.toInt(ByteUtils.slice(data, 4, 2));
            payloadBytes = ByteUtils.slice(data, 6, data.length - 6);
            bleResponse = new BleResponse.Builder(0, cmdId, responseType).build();
            bleResponse.append(payloadBytes);
            if (bleResponse != null && bleResponse.getResult() != null) {
                dispatchResult(bleResponse.getCode(), bleResponse.getResult());
                bleResponse = null;
            }
            return;
        }

        // A continuation packet that arrives with nothing pending is dropped.
        if (this.bleResponse == null) {
            Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "dataReceived mBleResponse is null");
            return;
        }

        // append again
        this.bleResponse.append(data);
        if (bleResponse != null && bleResponse.getResult() != null) {
            dispatchResult(bleResponse.getCode(), bleResponse.getResult());
            bleResponse = null;
        }
    }

    /**
     * %4x pads with spaces, which are then turned into zeros: 0x12 gives "0x  12" and then
     * "0x0012", while 0x1001 stays "0x1001".
     */
    private String toHexCode(int code) {
        return String.format("0x%4x", code).replace(" ", "0");
    }

    /**
     * Removing the timeout armed by writeCommandByCode for this code means listeners get onResult
     * instead of a later onEvent.
     */
    private void dispatchResult(int responsedCode, String result) {
        callbackHandler.removeMessages(responsedCode);
        Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "onCharacteristicChanged responsedCode:" + toHexCode(responsedCode) + "     result:" + result);
        // 0x1001 results carry commonInfo.protocolVersion. Dots are removed and the digits
        // compared with 104, so "1.0.3" becomes 103 and sets legacyProtocol on the operator, while
        // "1.0.4" does not. A missing field leaves the flag unchanged, and parse errors are only
        // logged.
        if (responsedCode == 0x1001) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("commonInfo") && !jsonObject.isNull("commonInfo")) {
                    JSONObject info = jsonObject.getJSONObject("commonInfo");
                    if (info.has("protocolVersion") && !info.isNull("protocolVersion")) {
                        String version = info.getString("protocolVersion");
                        version = version.replaceAll("[.]", "");
                        Logger.e("LPBLEServiceManager", "protocolVersion:" + version);
                        if (Integer.parseInt(version) < 104) {
                            if (bleOperator != null) {
                                bleOperator.legacyProtocol = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("LPBLEServiceManager", "protocolVersion Exception: " + e.getLocalizedMessage() + "    " + result);
            }
        }
        Object[] listeners = snapshotListeners();
        if (null != listeners) {
            for (int i = 0; i < listeners.length; i++) {
                ((ResponseListener) listeners[i]).onResult(responsedCode, result);
            }
        }
    }

    /**
     * Same as dispatchResult, except that force set to true keeps the pending timeout for this
     * code.
     */
    private void dispatchResultWithFlag(int responsedCode, String result, boolean force) {
        if (!force) {
            callbackHandler.removeMessages(responsedCode);
        }
        Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "onCharacteristicChanged responsedCode:" + toHexCode(responsedCode) + "     result:" + result);
        if (responsedCode == 0x1001) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("commonInfo") && !jsonObject.isNull("commonInfo")) {
                    JSONObject info = jsonObject.getJSONObject("commonInfo");
                    if (info.has("protocolVersion") && !info.isNull("protocolVersion")) {
                        String version = info.getString("protocolVersion");
                        version = version.replaceAll("[.]", "");
                        Logger.e("LPBLEServiceManager", "protocolVersion:" + version);
                        if (Integer.parseInt(version) < 104) {
                            if (bleOperator != null) {
                                bleOperator.legacyProtocol = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("LPBLEServiceManager", "protocolVersion Exception: " + e.getLocalizedMessage() + "    " + result);
            }
        }
        Object[] listeners = snapshotListeners();
        if (null != listeners) {
            for (int i = 0; i < listeners.length; i++) {
                ((ResponseListener) listeners[i]).onResult(responsedCode, result);
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice.
     */
    public void addListener(ResponseListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Sends the string's bytes in the platform default charset through the operator and arms no
     * timeout. Returns quietly when not connected, before discovery, or when there is no operator.
     */
    public void writeCommand(String command, BleWriteCallback callback) {
        if (bleDevice == null || !this.isDeviceConnected() || TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(characteristicUuid)) {
            Logger.e("LPBLEServiceManager", Reporter.tag() + getLogTag() + "writeCommand return");
            return;
        }
        byte[] data = command.getBytes();
        Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "  cmd:" + command);
        if (this.bleOperator != null) {
            this.bleOperator.write(data, callback);
        }
    }

    /**
     * Encodes code and content with CommandEncoder and returns if the result is null. The timeout
     * is queued before the write so that a fast response can cancel it; if the write fails, the
     * timeout still fires after timeoutMillis.
     */
    public void writeCommandByCode(int code, String content, BleWriteCallback callback) {
        if (bleDevice == null || !this.isDeviceConnected() || TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(characteristicUuid)) {
            Logger.e("LPBLEServiceManager", Reporter.tag() + getLogTag() + "writeCommand return");
            return;
        }
        byte[] data = CommandEncoder.encode(code, content);
        if (data == null) {
            Logger.e("LPBLEServiceManager", Reporter.tag() + getLogTag() + "cmd error: " + code + "  " + content);
            return;
        }
        Logger.d("LPBLEServiceManager", Reporter.tag() + getLogTag() + "writeCmd code: " + toHexCode(code) + "  command to hex: " + HexUtils.toHex(data));
        if (this.bleOperator != null) {
            this.callbackHandler.sendEmptyMessageDelayed(code, this.timeoutMillis);
            this.bleOperator.write(data, callback);
        }
    }

    /**
     * Runs the task on the main looper through callbackHandler, so clearHandlers also cancels it
     * if it has not run yet.
     */
    private void postTask(Runnable task) {
        if (task == null) {
            return;
        }
        if (this.callbackHandler == null) {
            Logger.e("LPBLEServiceManager", Reporter.tag() + getLogTag() + "mainHandler is null, return.");
        } else {
            this.callbackHandler.post(task);
        }
    }

    /**
     * Used by GattListener for retries and staggered setup; clearHandlers cancels these tasks too.
     */
    void postDelayedTask(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        if (this.callbackHandler == null) {
            Logger.e("LPBLEServiceManager", Reporter.tag() + getLogTag() + "handler is null, return.");
        } else {
            this.callbackHandler.postDelayed(task, delayMillis);
        }
    }

    /**
     * Starts provisioning at step 4 with page 0, an empty buffer and a Bundle holding ssid,
     * password, wpa_auth and wpa_cipher, which travels through steps 4, 5 and 6. Resetting the
     * save counter gives this run its own two attempts.
     */
    public void requestWifiSetup(String ssid, String password, int auth, int cipher) {
        this.saveWifiRetries = 0;
        Message msg = this.stepHandler.obtainMessage(4);
        msg.arg1 = 0;
        msg.obj = new byte[]{};
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("password", password);
        bundle.putInt("wpa_auth", auth);
        bundle.putInt("wpa_cipher", cipher);
        msg.setData(bundle);
        this.stepHandler.sendMessage(msg);
    }

}
