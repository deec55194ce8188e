package com.d.a.b;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's BleGattCallback under its obfuscated name (FastBle is not served by a
 * registry here): start, failure, success and disconnection of one connect call.
 */
public abstract class b_2 extends BluetoothGattCallback {
    public abstract void a();

    public abstract void a(BleDevice device, BleException exception);

    public abstract void a(BleDevice device, BluetoothGatt gatt, int status);

    public abstract void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
