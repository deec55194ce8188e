package com.j.a;

import android.bluetooth.BluetoothGatt;

/**
 * Events of BleServiceManager.connect: start, failure after the retries, ready, disconnection, and
 * the setup errors reported by code (4099 no service, 4100 no characteristic, 4103 no device).
 */
public interface ConnectCallback {
    void onStart();

    void onFailure(Exception e);

    void onSuccess(BluetoothGatt gatt, int status);

    void onDisconnect(boolean isActiveDisConnected, BluetoothGatt gatt, int status);

    void onResult(int code, String msg);
}
