package com.ble.core.model;

import android.bluetooth.BluetoothDevice;

import com.j.a.i.DeviceInfo;

/**
 * A speaker found by BleScanner: protocol 2.0 (framed commands) or 1.0 (text commands).
 */
public class BleDevice extends DeviceInfo {
    public BleDevice(BluetoothDevice device, boolean protocolV2) {
        super(device, protocolV2, false);
    }

    public BluetoothDevice getBluetoothDevice() {
        return getDevice();
    }

    public boolean isProtocolV2() {
        return isNewProtocol();
    }
}
