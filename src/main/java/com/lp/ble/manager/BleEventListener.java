/*
 * Marker type that lets callers pass GATT callbacks to BleServiceManager.connect without adding
 * any methods.
 */
package com.lp.ble.manager;

public interface BleEventListener extends com.ble.core.GattCallback {
}
