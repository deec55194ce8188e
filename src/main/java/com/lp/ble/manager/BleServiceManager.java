/*
 * Drives Wi-Fi provisioning of a device over BLE through one shared instance: startScan finds
 * devices, connect opens a BleConnector, and connectWifi sends the network credentials. For a
 * device not on protocol 2.0, connectWifi writes one connect command, and its reply with code 0
 * goes to parseConnectResult. For a 2.0 device it first requests device info (4097), whose reply
 * sets the encrypted flag. Then either the country code (4099) is sent and its reply triggers the
 * credentials write (4098), or, with skipCountryCode, the credentials go out at once. When auth or
 * encry is empty, the AP list (4097 then 4103) is fetched first to fill them from the matching
 * network. Replies 4101 and 4102 report progress and result to the ConnectApListener, while the
 * credentials, callback, device and flags live in fields shared by all these steps.
 */
package com.lp.ble.manager;

import android.app.Application;
import android.text.TextUtils;

import com.ble.core.BleConnector;
import com.ble.core.BleManager;
import com.ble.core.BleScanner;
import com.ble.core.DeviceStateCallback;
import com.ble.core.ResponseListener;
import com.ble.core.log.Logger;
import com.ble.core.model.BleDevice;
import com.ble.core.util.CommandUtil;
import com.ble.core.util.JsonUtil;
import com.app.device.socket.LogUtil;
import com.ble.core.util.StringUtil;
import com.bluetooth.write.callback.WriteCallback;
import com.clj.fastble.exception.BleException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BleServiceManager {

    /**
     * Created lazily by getInstance and never cleared, so the state in the fields below carries
     * over between provisioning runs.
     */
    private static BleServiceManager instance;

    /**
     * Null until connect creates it, and null again after close; connectWifi and requestApList
     * fail through their callbacks when it is null.
     */
    private BleConnector bleConnector;

    /**
     * Set by parseProtocolVersion when the device info arrived without a commonInfo wrapper;
     * parseApList then passes each SSID through StringUtil.convert.
     */
    private boolean wrapped;

    /**
     * 是否加密
     */
    private boolean encrypted;

    /**
     * Set by connect; connectWifi and responseListener call isProtocolV2 on it, so connect must
     * run before connectWifi.
     */
    private BleDevice device;

    /**
     * Created by init; while it is null, the device info reply only updates the protocol flags and
     * nothing further is sent.
     */
    private ConnectConfig config;

    /**
     * Set while connectWifi waits for its device info reply (4097).
     */
    private boolean deviceInfoRequested;

    /**
     * Registered by connectWifi and removed by close or by a 4098/4099 timeout. It reads ssid,
     * password, auth, encry, os and callback as they stand when each reply arrives, and dispatches
     * on the response code.
     */
    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(int responseCode, String result) {
            LogUtil.log("LPBLEServiceManager", "onCharacteristicChanged responseCode: " + responseCode + "; result: " + result);
            // country code response
            if (responseCode == 4099) {
                // A 2.0 device missing auth or encry needs them from the device's own scan, so the
                // AP list is fetched and the credentials are sent from its callback instead.
                if (device.isProtocolV2() && (TextUtils.isEmpty(auth) || TextUtils.isEmpty(encry))) {
                    getApList(new ApListCallback() {
                        @Override
                        public void onSuccess(List<ApItem> apList) {
                            // The match may be on the raw or the display SSID; with no match, or a
                            // null list, the stored ssid, auth and encry are sent unchanged, even
                            // if empty.
                            ApItem item = findAp(apList, ssid);

                            // Both pass and password carry the same value, converted with
                            // StringUtil.convert only when encrypted is set; identify is always
                            // empty.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("ssid", item == null ? ssid : item.getSsid());
                                json.put("pass", encrypted ? StringUtil.convert(password) : password);
                                json.put("password", encrypted ? StringUtil.convert(password) : password);
                                json.put("auth", item == null ? auth : item.getAuth());
                                json.put("encry", item == null ? encry : item.getEncry());
                                json.put("identify", "");
                                json.put("os", os);
                            } catch (JSONException e) {
                                // A failed put is only logged, and the command is still built from
                                // whatever keys were added before it.
                                e.printStackTrace();
                            }

                            String command = json.toString();
                            LogUtil.log("LPBLEServiceManager", "1. send password command");
                            // 4098 carries the credentials; its success callback is empty because
                            // the outcome comes back as a 4101/4102 reply or a 4098 timeout.
                            bleConnector.writeCommandByCode(4098, command, new WriteCallback() {
                                @Override
                                public void onWriteFailure(BleException exception) {
                                    LogUtil.log("LPBLEServiceManager", "BLECommand LP_SEND_SSID_PASSWORD 1 onWriteFailure: " + exception.getDescription());
                                    // callback is copied to a local once, so the null check and
                                    // the call see the same listener even if connectWifi replaces
                                    // it in between.
                                    ConnectApListener tempCallback = callback;
                                    if (tempCallback != null) {
                                        tempCallback.onFailed(new Exception(exception.getDescription()));
                                    }
                                }

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {

                                }
                            });
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // A failed AP list request ends the flow here, and no credentials are
                            // sent.
                            ConnectApListener tempCallback = callback;
                            if (tempCallback != null) {
                                tempCallback.onFailed(e);
                            }
                        }
                    });
                } else {
                    // Reached when the device is not 2.0 or when both auth and encry were given:
                    // the stored values go out without any AP lookup.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("ssid", ssid);
                        json.put("pass", encrypted ? StringUtil.convert(password) : password);
                        json.put("password", encrypted ? StringUtil.convert(password) : password);
                        json.put("auth", auth);
                        json.put("encry", encry);
                        json.put("identify", "");
                        json.put("os", os);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String command = json.toString();
                    LogUtil.log("LPBLEServiceManager", "2. send password command");
                    bleConnector.writeCommandByCode(4098, command, new WriteCallback() {
                        @Override
                        public void onWriteFailure(BleException exception) {
                            LogUtil.log("LPBLEServiceManager", "BLECommand LP_SEND_SSID_PASSWORD 2 onWriteFailure: " + exception.getDescription());
                            ConnectApListener tempCallback = callback;
                            if (tempCallback != null) {
                                tempCallback.onFailed(new Exception(exception.getDescription()));
                            }
                        }

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {

                        }
                    });
                }
            } else if (responseCode == 4097 && deviceInfoRequested) {
                // device info response to connectWifi's own request; the 4097 that getApList
                // sends again is that list's, so the flow does not start over
                deviceInfoRequested = false;
                LogUtil.log("LPBLEServiceManager", "LP_GET_DEVICEINFO:" + result);
                // Recomputes encrypted and wrapped from this reply before either path below reads
                // them.
                parseProtocolVersion(result);
                // Without init there is no config, so handling of this reply stops after parsing.
                if (config != null) {
                    // Skipping the country code sends the credentials right away and forces
                    // encryption on, overriding the value just parsed.
                    if (config.skipCountryCode) {
                        encrypted = true;
                        // Same AP lookup rule as in the 4099 branch, here without waiting for a
                        // country code reply.
                        if (device.isProtocolV2() && (TextUtils.isEmpty(auth) || TextUtils.isEmpty(encry))) {
                            getApList(new ApListCallback() {
                                @Override
                                public void onSuccess(List<ApItem> apList) {
                                    ApItem item = findAp(apList, ssid);

                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("ssid", item == null ? ssid : item.getSsid());
                                        json.put("pass", encrypted ? StringUtil.convert(password) : password);
                                        json.put("password", encrypted ? StringUtil.convert(password) : password);
                                        json.put("auth", item == null ? auth : item.getAuth());
                                        json.put("encry", item == null ? encry : item.getEncry());
                                        json.put("identify", "");
                                        json.put("os", os);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String command = json.toString();
                                    // The numbers 1 to 4 in these log lines show which of the four
                                    // credential-sending paths ran.
                                    LogUtil.log("LPBLEServiceManager", "3. send password command");
                                    bleConnector.writeCommandByCode(4098, command, new WriteCallback() {
                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            LogUtil.log("LPBLEServiceManager", "BLECommand LP_SEND_SSID_PASSWORD 3 onWriteFailure: " + exception.getDescription());
                                            ConnectApListener tempCallback = callback;
                                            if (tempCallback != null) {
                                                tempCallback.onFailed(new Exception(exception.getDescription()));
                                            }
                                        }

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {

                                        }
                                    });
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    ConnectApListener tempCallback = callback;
                                    if (tempCallback != null) {
                                        tempCallback.onFailed(e);
                                    }
                                }
                            });
                        } else {
                            // Direct credentials write with the stored auth and encry, used when
                            // they were supplied or the device is not 2.0.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("ssid", ssid);
                                json.put("pass", encrypted ? StringUtil.convert(password) : password);
                                json.put("password", encrypted ? StringUtil.convert(password) : password);
                                json.put("auth", auth);
                                json.put("encry", encry);
                                json.put("identify", "");
                                json.put("os", os);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String command = json.toString();
                            LogUtil.log("LPBLEServiceManager", "4. send password command");
                            bleConnector.writeCommandByCode(4098, command, new WriteCallback() {
                                @Override
                                public void onWriteFailure(BleException exception) {
                                    LogUtil.log("LPBLEServiceManager", "BLECommand LP_SEND_SSID_PASSWORD 4 onWriteFailure: " + exception.getDescription());
                                    ConnectApListener tempCallback = callback;
                                    if (tempCallback != null) {
                                        tempCallback.onFailed(new Exception(exception.getDescription()));
                                    }
                                }

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {

                                }
                            });
                        }
                    } else {
                        // Default path: the country code from CommandUtil is sent under both code
                        // and ccode, and the credentials follow only once the device answers with
                        // 4099, handled above.
                        String command = "{\n" +
                                "\"code\":" + "\"" + CommandUtil.getCountryCode() + "\",\n" +
                                "\"ccode\":" + "\"" + CommandUtil.getCountryCode() + "\"\n" +
                                "}";
                        bleConnector.writeCommandByCode(4099, command, new WriteCallback() {
                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtil.log("LPBLEServiceManager", "country code onWriteFailure:" + exception.toString());
                                ConnectApListener tempCallback = callback;
                                if (tempCallback != null) {
                                    tempCallback.onFailed(new Exception(exception.getDescription()));
                                }
                            }

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                LogUtil.log("LPBLEServiceManager", "country code onWriteSuccess");
                            }
                        });
                    }
                }
            } else if (responseCode == 4101) {
                // 4101 reports that the device has begun joining the network; result is passed
                // through as received.
                ConnectApListener tempCallback = callback;
                if (tempCallback != null) {
                    tempCallback.onResult(BLEConnectApResult.LP_CONNECT_AP_START, result);
                }
            } else if (responseCode == 4102) {
                // 4102 carries JSON with a numeric code: 0 means success, and any other value is
                // mapped by toConnectResult, e.g. {"code":1} gives LP_CONNECT_AP_NO_SSID. A reply
                // without code, or one that fails to parse, notifies nobody.
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("code")) {
                        int errorCode = json.getInt("code");
                        if (errorCode == 0) {
                            if (callback != null) {
                                callback.onResult(BLEConnectApResult.LP_CONNECT_AP_SUCCESS, result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(toConnectResult(errorCode), result);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (responseCode == 0) {
                // protocol 1.0 connect result
                parseConnectResult(result, callback);
            }
        }

        @Override
        public void onTimeout(int responseCode) {
            // Only timeouts of the country code and credentials writes end the flow; both fail the
            // callback and unregister this listener, so later replies are ignored until
            // connectWifi registers it again.
            if (4099 == responseCode) {
                ConnectApListener tempCallback = callback;
                if (tempCallback != null) {
                    tempCallback.onFailed(new Exception("set country code timeout"));
                }
                bleConnector.removeListener(this);
            }
            if (4098 == responseCode) {
                ConnectApListener tempCallback = callback;
                if (tempCallback != null) {
                    tempCallback.onFailed(new Exception("send ssid password timeout"));
                }
                bleConnector.removeListener(this);
            }
        }
    };

    /**
     * Credentials from the latest connectWifi call. The listener reads them when replies arrive,
     * so a new call while a flow is running changes what that flow sends.
     */
    String ssid = "";
    String password = "";
    String auth = "";
    String encry = "";
    /**
     * Assigned only here and sent as the os field of every credentials command.
     */
    String os = "android";
    /**
     * Listener of the current connectWifi call; each call replaces it, and nothing here clears it.
     */
    ConnectApListener callback;

    /**
     * Private so that instances come only from getInstance.
     */
    private BleServiceManager() {
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test keeps two racing
     * first callers from creating two instances.
     */
    public static BleServiceManager getInstance() {
        if (instance == null) {
            synchronized (BleServiceManager.class) {
                if (instance == null) {
                    instance = new BleServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only stops scanning; the connector, its listeners and the stored credentials are left as
     * they are.
     */
    public void reset() {
        BleScanner.getInstance().stopScan();
    }

    /**
     * Registers a one-shot listener, then asks for device info (4097). That reply re-parses the
     * protocol version, which sets wrapped for parseApList, and triggers the list request (4103),
     * whose reply is parsed and handed to the callback.
     */
    private void requestApList(final ApListCallback apListCallback) {
        if (bleConnector != null) {
            bleConnector.addListener(new ResponseListener() {
                @Override
                public void onResponse(int responseCode, String result) {
                    if (responseCode == 4097) {
                        parseProtocolVersion(result);
                        // Kept in a local because this, inside the WriteCallback below, refers to
                        // that callback and not to the listener that must be removed.
                        final ResponseListener listener = this;
                        // A failed list write removes the listener and fails the callback, so no
                        // later 4103 reply reaches this request.
                        bleConnector.writeCommandByCode(4103, "", new WriteCallback() {
                            @Override
                            public void onWriteFailure(BleException exception) {
                                bleConnector.removeListener(listener);
                                if (apListCallback != null) {
                                    apListCallback.onFailed(new Exception(exception.getDescription()));
                                }
                            }

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {

                            }
                        });
                    }
                    if (responseCode == 4103) {
                        // May be null when the reply is empty, unparsable or has no entries;
                        // onSuccess still receives it, and findAp treats null as no match.
                        List<ApItem> apList = parseApList(result);
                        if (apListCallback != null) {
                            apListCallback.onSuccess(apList);
                        }
                        // Removed after the list is delivered, its request fails to write or
                        // times out, so each request notifies its callback once.
                        bleConnector.removeListener(this);
                    }
                }

                @Override
                public void onTimeout(int responseCode) {
                    // Only a 4103 timeout fails the request; the listener is removed before the
                    // callback runs, so a late reply cannot notify it a second time.
                    if (4103 == responseCode) {
                        bleConnector.removeListener(this);
                        if (apListCallback != null) {
                            apListCallback.onFailed(new Exception("response timeout"));
                        }
                    }
                }
            });
            // No write callback is given here, so this method does not report a failed 4097 write.
            bleConnector.writeCommandByCode(4097, "", null);
        } else {
            apListCallback.onFailed(new Exception("mBLEConnector is null"));
        }
    }

    public void init(Application application) {
        // skipCountryCode false makes the default 2.0 flow send the country code before the
        // credentials.
        config = new ConnectConfig();
        config.skipCountryCode = false;
        BleManager.getInstance().init(application);
    }

    /**
     * getDeviceInfo  解析协议版本
     */
    private void parseProtocolVersion(String string) {
        // Reset on every call, so a reply that has commonInfo clears a wrap flag left over from an
        // earlier device.
        wrapped = false;
        // A bare reply such as {"protocolVersion":"1.0.3"} becomes
        // {"commonInfo":{"protocolVersion":"1.0.3"}}, so one lookup path serves both shapes.
        if (!string.contains("commonInfo") && string.contains("protocolVersion")) {
            string = "{\"commonInfo\":" + string + "}";
            wrapped = true;
        }

        // Defaults to off, and stays off when the version is missing or not numeric, because
        // parseInt then throws into the catch below.
        encrypted = false;
        try {
            String protocolVersion = "";
            JSONObject json = new JSONObject(string);
            if (json.has("commonInfo")) {
                JSONObject object = json.getJSONObject("commonInfo");
                if (object.has("protocolVersion")) {
                    protocolVersion = object.getString("protocolVersion");
                }
            }
            LogUtil.log("LPBLEServiceManager", "protocolVersion:" + protocolVersion);
            // Dots are stripped and the digits are read as one number: "1.0.3" gives 103, which is
            // over 102, so encryption is on, while "1.0.2" gives 102 and leaves it off.
            int version = Integer.parseInt(protocolVersion.replaceAll("\\.", ""));
            encrypted = version > 102;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("LPBLEServiceManager", "protocolVersion Exception:" + e.getMessage());
        }
    }

    /**
     * Any running scan is stopped before a new one starts, and each event is forwarded to
     * deviceStateListener when it is not null.
     */
    public void startScan(DeviceStateListener deviceStateListener) {
        BleScanner.getInstance().stopScan();
        BleScanner.getInstance().startScan(new DeviceStateCallback() {
            @Override
            public void onDisconnected() {
                if (deviceStateListener != null) {
                    deviceStateListener.onDisconnected();
                }
            }

            @Override
            public void onConnected(BleDevice device) {
                if (deviceStateListener != null) {
                    deviceStateListener.onConnected(device);
                }
            }
        });
    }

    /**
     * A connector is created only when none exists, so a later call with another device keeps the
     * existing connector until close sets it to null; device itself is updated on every call.
     */
    public void connect(BleDevice device, BleEventListener bleGattCallback) {
        if (this.bleConnector == null) {
            this.bleConnector = new BleConnector(device);
        }
        this.device = device;
        this.bleConnector.connect(bleGattCallback);
    }

    /**
     * get ap list by ble
     */
    public void getApList(final ApListCallback apListCallback) {
        // Public entry to the two-step list request; connectWifi's flow also uses it to fill auth
        // and encry.
        requestApList(apListCallback);
    }

    /**
     * 解析路由信息
     */
    private List<ApItem> parseApList(String response) {
        // Returns null for an empty reply, a parse failure or an empty aplist. Otherwise it
        // returns the same list with each entry given a display name, and its SSIDs converted when
        // the last device info was wrapped.
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            ApInfo info = JsonUtil.fromJson(response, ApInfo.class);
            if (info != null) {
                List<ApItem> list = info.getAplist();
                if (list == null || list.size() == 0) {
                    return null;
                }
                for (int i = 0; i < list.size(); i++) {
                    ApItem item = list.get(i);
                    if (item != null) {
                        // wrapped comes from the latest parseProtocolVersion, which requestApList
                        // runs on the 4097 reply just before asking for the list.
                        if (wrapped) {
                            item.setSsid(StringUtil.convert(item.getSsid()));
                        }
                        // The display name is derived after any conversion, so it is built from
                        // the converted SSID.
                        item.setDisplaySSID(StringUtil.toDisplayName(item.getSsid()));
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first entry whose raw or display SSID equals ssid, or null for a null or empty
     * list or no match.
     */
    private ApItem findAp(List<ApItem> list, String ssid) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int j = 0; j < list.size(); j++) {
            ApItem apItem = list.get(j);
            // Checking both lets the caller's ssid match in either form.
            if (TextUtils.equals(apItem.getSsid(), ssid) || TextUtils.equals(apItem.getDisplaySSID(), ssid)) {
                LogUtil.log("LPBLEServiceManager", "找到了目标路由 " + apItem.getDisplaySSID());
                return apItem;
            }
        }
        return null;
    }

    /**
     * if device uses BLE protocol 2.0, will send LP_GET_DEVICEINFO first
     */
    public void connectWifi(final String ssid, final String password, String auth, String encry, ConnectApListener connectApListener) {
        // Without a connector the listener fails at once, and none of the fields below are
        // changed.
        if (bleConnector == null) {
            if (connectApListener != null) {
                connectApListener.onFailed(new Exception("ble connector is null"));
            }
            return;
        }

        this.ssid = ssid;
        this.password = password;
        this.auth = auth;
        this.encry = encry;
        this.callback = connectApListener;

        // Removing first means the shared listener ends up registered once, even when connectWifi
        // runs again.
        bleConnector.removeListener(responseListener);
        bleConnector.addListener(responseListener);

        // A 1.0 device takes ssid and password in one text command and answers with response code
        // 0, which parseConnectResult handles; auth and encry are not sent.
        if (!device.isProtocolV2()) {
            LogUtil.log("LPBLEServiceManager", device.getBluetoothDevice().getName() + " is 1.0 protocol");
            LogUtil.log("LPBLEServiceManager", "ble1.0设备");
            bleConnector.writeCommand(CommandUtil.buildConnectCommand(ssid, password), null);
        } else {
            LogUtil.log("LPBLEServiceManager", "ble2.0设备");
            // Set before the write so the listener treats the next 4097 reply as this flow's
            // device info rather than the one getApList requests.
            deviceInfoRequested = true;
            bleConnector.writeCommandByCode(4097, "", null);
        }
    }

    /**
     * 解析连接结果
     */
    private void parseConnectResult(String response, ConnectApListener connectApListener) {
        // Success replies hold IP: followed by :UUID:, e.g. "IP:ipval:UUID:idval" gives ip "ipval"
        // and uuid "idval". These are returned as JSON with code "0" as a string.
        if (response.contains("IP:") && response.contains(":UUID:")) {
            int ipIndex = response.indexOf("IP:");
            int uidIndex = response.indexOf(":UUID:");
            String ip = response.substring(ipIndex, uidIndex)
                    .replace("IP:", "");
            String uuid = response.substring(uidIndex)
                    .replace(":UUID:", "");
            if (connectApListener != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("IP", ip);
                    json.put("UUID", uuid);
                    json.put("code", "0");
                    connectApListener.onResult(BLEConnectApResult.LP_CONNECT_AP_SUCCESS, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (response.startsWith("LP0.1:NETRES:ERR:CODE:")) {
            // Error replies fail the listener without their code being parsed; any other text is
            // ignored.
            if (connectApListener != null) {
                connectApListener.onFailed(new Exception("ble link error"));
            }
        }
    }

    /**
     * Disconnects and releases the connector.
     */
    public void close() {
        // Disconnects, unregisters the shared listener and drops the connector, so the next
        // connect builds a new one for its device.
        if (bleConnector != null) {
            bleConnector.disconnect();
            if (responseListener != null) {
                bleConnector.removeListener(responseListener);
            }
            bleConnector = null;
        }
    }

    /**
     * Codes without a case, such as 4 or 8, fall back to LP_CONNECT_AP_PASSWORD_ERROR; code 0 is
     * handled as success before this is called.
     */
    private BLEConnectApResult toConnectResult(int errorCode) {
        BLEConnectApResult result = BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR;
        switch (errorCode) {
            case 1:
                result = BLEConnectApResult.LP_CONNECT_AP_NO_SSID;
                break;
            case 2:
                result = BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT;
                break;
            case 3:
                result = BLEConnectApResult.LP_CONNECT_AP_DHCP_TIMEOUT;
                break;
            case 5:
                result = BLEConnectApResult.LP_CONNECT_AP_NO_SUPPORT_SECRET;
                break;
            case 6:
                result = BLEConnectApResult.LP_CONNECT_AP_PARAMETER_ERROR;
                break;
            case 7:
                result = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Forwards the logger to BleManager's shared instance.
     */
    public void setLogger(Logger logger) {
        BleManager.getInstance().setLogger(logger);
    }
}
