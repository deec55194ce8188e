/*
 * Receives fastble connection events for one BleServiceManager and turns them into that manager's
 * setup and teardown. A failed connect is retried after 500 ms, up to three times, before the
 * callback gets onFailure. On success, pairing devices go straight to the country step and report
 * success after one second. Other devices get service discovery and a new BleOperator, then an MTU
 * request at 500 ms, notifications at 1000 ms and the success report at 1500 ms, so notify is set
 * up before the caller is told. A disconnect clears the manager's state and still notifies the
 * callback that was registered.
 */
package com.j.a;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.j.a.l.Logger;

import java.util.concurrent.atomic.AtomicInteger;

class GattListener extends BleGattCallback {

    /**
     * Counts failures for this listener. The first three each schedule a retry and the fourth
     * gives up, so one connect call makes up to four attempts.
     */
    AtomicInteger reconnectCount = new AtomicInteger(0);

    final BleServiceManager manager;

    GattListener(BleServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStartConnect() {
        Logger.d("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "onStartConnect");
        manager.connected = false;
        if (manager.callback != null) {
            manager.callback.onStart();
        }
    }

    @Override
    public void onConnectFail(final BleDevice device, BleException exception) {
        Logger.e("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "onConnectFail:" + exception.getDescription());
        manager.connected = false;
        if (this.reconnectCount.addAndGet(1) <= 3) {
            manager.postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    Logger.e("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "onConnectFail recononect to remote device");
                    // Reconnects with this same listener so the counter keeps counting;
                    // asBaseCallback is needed because this inside the Runnable means the
                    // Runnable.
                    BleManager.getInstance().connect(device, asBaseCallback());
                }
            }, 500);
        } else {
            Logger.e("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "BLE connection failed");
            if (manager.callback != null) {
                manager.callback.onFailure(new Exception(exception.getDescription()));
            }
        }
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
        Logger.d("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "onConnectSuccess:" + status);
        manager.connected = true;
        // Pairing devices skip discovery and get no BleOperator; the provisioning steps use their
        // own fixed UUIDs.
        if (manager.deviceInfo.isPairing()) {
            manager.sendSetupCountry();
            manager.postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    if (manager.callback != null) {
                        manager.callback.onSuccess(gatt, status);
                    }
                }
            }, 1000);
        } else {
            boolean discoverResult = manager.discoverCharacteristicsOf(gatt);
            // The callback has already received 4099 or 4100 from the discovery call, so nothing
            // more is sent.
            if (!discoverResult) {
                Logger.d("LPBLEServiceManager", Reporter.tag() + manager.callback + manager.getLogTag() + "onConnectSuccess discover service is null");
                return;
            }
            // On a reconnect the earlier operator is released before it is replaced.
            if (manager.bleOperator != null) {
                manager.bleOperator.release();
            }
            manager.bleOperator = new BleOperator(device, manager.serviceUuid, manager.characteristicUuid);
            manager.postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LPBLEServiceManager", Reporter.tag() + manager.callback + manager.getLogTag() + "onConnectSuccess setMtu");
                    manager.requestMtu(device);
                }
            }, 500);
            manager.postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LPBLEServiceManager", Reporter.tag() + manager.callback + manager.getLogTag() + "onConnectSuccess enableNotify");
                    manager.enableNotify(device);
                }
            }, 1000);
            manager.postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LPBLEServiceManager", Reporter.tag() + manager.callback + manager.getLogTag() + "onConnectSuccess callback");
                    if (manager.callback != null) {
                        manager.callback.onSuccess(gatt, status);
                    }
                }
            }, 1500);
        }

    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        Logger.d("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "onDisConnected isActiveDisConnected:" + isActiveDisConnected + "  status:" + status);
        manager.connected = false;
        // Captured before clearCallback nulls the field, so the caller can still receive
        // onDisconnect.
        ConnectCallback callback = manager.callback;

        Logger.d("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "BLEGattListener 1: " + (manager.callback != null ? manager.callback : ""));

        manager.releaseOperator();
        manager.clearHandlers();
        manager.clearCallback();
        // Runs after clearing, while the discovered UUIDs are still set, because nothing here
        // resets them.
        manager.disableNotify(device);

        Logger.d("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "BLEGattListener 2: " + (manager.callback != null ? manager.callback : ""));

        Logger.d("LPBLEServiceManager", Reporter.tag() + manager.getLogTag() + "BLEGattListener 3: " + (callback != null ? callback : ""));


        if (callback != null) {
            callback.onDisconnect(isActiveDisConnected, gatt, status);
        }
    }

    final BleGattCallback asBaseCallback() {
        return this;
    }
}
