package com.ble.core;

import com.ble.core.model.BleDevice;

/**
 * BleScanner's events: a speaker found, or the scan not running (no Bluetooth, scan failed).
 */
public interface DeviceStateCallback {
    void onDisconnected();

    void onConnected(BleDevice device);
}
