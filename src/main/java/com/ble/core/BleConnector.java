package com.ble.core;

import com.ble.core.model.BleDevice;

/**
 * The per-device connector of the setup front end: com.j.a.BleServiceManager, whose connect,
 * commands, listeners and disconnect it takes as they are.
 */
public class BleConnector extends com.j.a.BleServiceManager {
    public BleConnector(BleDevice device) {
        super(device);
    }
}
