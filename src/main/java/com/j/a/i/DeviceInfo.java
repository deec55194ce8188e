package com.j.a.i;

import android.bluetooth.BluetoothDevice;

/**
 * A speaker to set up: its Bluetooth device, whether it speaks the framed command protocol (2.0)
 * and whether it is a pairing device (setup service 0000fea0).
 */
public class DeviceInfo {
    private final BluetoothDevice device;
    private final boolean newProtocol;
    private final boolean pairing;

    public DeviceInfo(BluetoothDevice device, boolean newProtocol, boolean pairing) {
        this.device = device;
        this.newProtocol = newProtocol;
        this.pairing = pairing;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public boolean isPairing() {
        return pairing;
    }
}
