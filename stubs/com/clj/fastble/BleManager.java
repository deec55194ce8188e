package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for FastBle's BleManager (FastBle is not served by a registry here). Only the members
 * the app calls, done on android.bluetooth: connect (connectGatt, then discoverServices), MTU,
 * notify through the client configuration descriptor, reads, and writes split into packets.
 * Callbacks arrive on the main looper, as in FastBle.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private Application context;
    private int splitWriteNum = 20;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.context = application;
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return device == null ? null : new BleDevice(device);
    }

    /**
     * This stub has no connect timeout and waits only on the platform callback. FastBle fails a
     * connect once its connect-over-time passes, 10 s by default.
     */
    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        Link link = new Link(device, callback);
        links.put(device.getMac(), link);
        callback.onStartConnect();
        BluetoothGatt gatt = device.getDevice().connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            links.remove(device.getMac());
            post(() -> callback.onConnectFail(device, new BleException(-1, "connectGatt returned null")));
        }
        return gatt;
    }

    public boolean isConnected(BleDevice device) {
        Link link = device == null ? null : links.get(device.getMac());
        return link != null && link.connected;
    }

    public void setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
    }

    public void disconnect(BleDevice device) {
        Link link = links.get(device.getMac());
        if (link != null && link.gatt != null) {
            link.active = true;
            link.gatt.disconnect();
        }
    }

    /**
     * This stub does no range check on mtu. FastBle fails a request above 512 or below 23 through
     * onSetMTUFailure before asking the GATT.
     */
    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Link link = links.get(device.getMac());
        if (link == null || link.gatt == null) {
            post(() -> callback.onSetMTUFailure(new BleException(-1, "device not connected")));
            return;
        }
        link.mtuCallback = callback;
        if (!link.gatt.requestMtu(mtu)) {
            link.mtuCallback = null;
            post(() -> callback.onSetMTUFailure(new BleException(-1, "gatt requestMtu fail")));
        }
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Link link = links.get(device.getMac());
        BluetoothGattCharacteristic ch = find(link, serviceUuid, notifyUuid);
        if (ch == null || !link.gatt.setCharacteristicNotification(ch, true)) {
            post(() -> callback.onNotifyFailure(new BleException(-1, "this characteristic not support notify!")));
            return;
        }
        link.notifyCallbacks.put(ch.getUuid(), callback);
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            post(callback::onNotifySuccess);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!link.gatt.writeDescriptor(descriptor)) {
            post(() -> callback.onNotifyFailure(new BleException(-1, "gatt writeDescriptor fail")));
        }
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        Link link = links.get(device.getMac());
        BluetoothGattCharacteristic ch = find(link, serviceUuid, notifyUuid);
        if (ch == null) {
            return false;
        }
        link.notifyCallbacks.remove(ch.getUuid());
        return link.gatt.setCharacteristicNotification(ch, false);
    }

    public void read(BleDevice device, String serviceUuid, String readUuid, BleReadCallback callback) {
        Link link = links.get(device.getMac());
        BluetoothGattCharacteristic ch = find(link, serviceUuid, readUuid);
        if (ch == null) {
            post(() -> callback.onReadFailure(new BleException(-1, "this characteristic not support read!")));
            return;
        }
        link.readCallbacks.put(ch.getUuid(), callback);
        if (!link.gatt.readCharacteristic(ch)) {
            link.readCallbacks.remove(ch.getUuid());
            post(() -> callback.onReadFailure(new BleException(-1, "gatt readCharacteristic fail")));
        }
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        write(device, serviceUuid, writeUuid, data, true, callback);
    }

    /**
     * With split set, data longer than the split size (setSplitWriteNum) goes out packet by
     * packet, each after the previous one is acknowledged.
     */
    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split, BleWriteCallback callback) {
        Link link = links.get(device.getMac());
        BluetoothGattCharacteristic ch = find(link, serviceUuid, writeUuid);
        if (ch == null || data == null) {
            fail(callback, "this characteristic not support write!");
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = split ? splitWriteNum : Math.max(data.length, 1);
        for (int off = 0; off < data.length || off == 0; off += size) {
            packets.add(Arrays.copyOfRange(data, off, Math.min(data.length, off + size)));
        }
        link.writes.put(ch.getUuid(), new Write(ch, packets, callback));
        link.writeNext(ch.getUuid());
    }

    private BluetoothGattCharacteristic find(Link link, String serviceUuid, String chUuid) {
        if (link == null || link.gatt == null) {
            return null;
        }
        BluetoothGattService service = link.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(chUuid));
    }

    private void fail(BleWriteCallback callback, String description) {
        if (callback != null) {
            post(() -> callback.onWriteFailure(new BleException(-1, description)));
        }
    }

    private void post(Runnable task) {
        main.post(task);
    }

    private static final class Write {
        final BluetoothGattCharacteristic ch;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int index;

        Write(BluetoothGattCharacteristic ch, List<byte[]> packets, BleWriteCallback callback) {
            this.ch = ch;
            this.packets = packets;
            this.callback = callback;
        }
    }

    /**
     * One connection: the GATT callback that turns platform events into FastBle callbacks.
     */
    private final class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        BleMtuChangedCallback mtuCallback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<UUID, BleReadCallback> readCallbacks = new HashMap<>();
        final Map<UUID, Write> writes = new HashMap<>();

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void writeNext(UUID uuid) {
            Write w = writes.get(uuid);
            w.ch.setValue(w.packets.get(w.index));
            if (!gatt.writeCharacteristic(w.ch)) {
                writes.remove(uuid);
                fail(w.callback, "gatt writeCharacteristic fail");
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            this.gatt = gatt;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = connected;
                connected = false;
                gatt.close();
                if (links.get(device.getMac()) == this) {
                    links.remove(device.getMac());
                }
                if (wasConnected) {
                    post(() -> callback.onDisConnected(active, device, gatt, status));
                } else {
                    post(() -> callback.onConnectFail(device, new BleException(status, "Gatt Exception Occurred! status: " + status)));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                post(() -> callback.onConnectSuccess(device, gatt, status));
            } else {
                gatt.disconnect();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BleMtuChangedCallback cb = mtuCallback;
            mtuCallback = null;
            if (cb != null) {
                post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onMtuChanged(mtu);
                    } else {
                        cb.onSetMTUFailure(new BleException(status, "Gatt Exception Occurred! status: " + status));
                    }
                });
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback cb = notifyCallbacks.get(descriptor.getCharacteristic().getUuid());
            if (cb != null) {
                post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onNotifySuccess();
                    } else {
                        cb.onNotifyFailure(new BleException(status, "Gatt Exception Occurred! status: " + status));
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            BleNotifyCallback cb = notifyCallbacks.get(ch.getUuid());
            byte[] value = ch.getValue();
            if (cb != null) {
                post(() -> cb.onCharacteristicChanged(value));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            BleReadCallback cb = readCallbacks.remove(ch.getUuid());
            byte[] value = ch.getValue();
            if (cb != null) {
                post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onReadSuccess(value);
                    } else {
                        cb.onReadFailure(new BleException(status, "Gatt Exception Occurred! status: " + status));
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            Write w = writes.get(ch.getUuid());
            if (w == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                writes.remove(ch.getUuid());
                fail(w.callback, "Gatt Exception Occurred! status: " + status);
                return;
            }
            byte[] packet = w.packets.get(w.index++);
            if (w.callback != null) {
                int current = w.index;
                post(() -> w.callback.onWriteSuccess(current, w.packets.size(), packet));
            }
            if (w.index < w.packets.size()) {
                writeNext(ch.getUuid());
            } else {
                writes.remove(ch.getUuid());
            }
        }
    }
}
