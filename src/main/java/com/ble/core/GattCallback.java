package com.ble.core;

/**
 * Connection events of a BleConnector: those of com.j.a.ConnectCallback.
 */
public interface GattCallback extends com.j.a.ConnectCallback {
}
