/*
 * Callback for the connect and disconnect events that BleServiceManager.startScan forwards from
 * scanning.
 */
package com.lp.ble.manager;

public interface DeviceStateListener {

    void onDisconnected();

    void onConnected(com.ble.core.model.BleDevice device);
}
