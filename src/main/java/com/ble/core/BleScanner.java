/*
 * Runs BLE scans through the default adapter and reports each speaker found to a
 * DeviceStateCallback. startScan keeps the ScanCallback in a field so that stopScan can stop that
 * scan. A set of addresses, made fresh for each scan, lets each device through once. A missing or
 * disabled adapter and a failed scan are both reported as onDisconnected.
 */
package com.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.ble.core.model.BleDevice;
import com.j.a.h.Uuids;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Scans for speakers: a device that advertises the 2.0 command service (Uuids.SERVICE_UUIDS[0])
 * or the 1.0 one (Uuids.SERVICE_UUIDS[1]) is reported once per scan.
 */
public class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();

    /**
     * Set by startScan and cleared by stopScan. A second startScan overwrites it, so stopScan then
     * stops only the latest scan.
     */
    private ScanCallback scanCallback;

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public void startScan(final DeviceStateCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onDisconnected();
            return;
        }
        final Set<String> found = new HashSet<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                List<ParcelUuid> uuids = result.getScanRecord() == null ? null : result.getScanRecord().getServiceUuids();
                // A result without service UUIDs is ignored. found.add returns false for an
                // address already seen, which drops repeated results from that device.
                if (uuids == null || !found.add(result.getDevice().getAddress())) {
                    return;
                }
                // The 2.0 service is checked first, so a device that advertises both services is
                // reported as protocol 2.0.
                if (uuids.contains(ParcelUuid.fromString(Uuids.SERVICE_UUIDS[0]))) {
                    callback.onConnected(new BleDevice(result.getDevice(), true));
                } else if (uuids.contains(ParcelUuid.fromString(Uuids.SERVICE_UUIDS[1]))) {
                    callback.onConnected(new BleDevice(result.getDevice(), false));
                } else {
                    // The address is taken back out so that a later result from the same device
                    // that does advertise a speaker service is still reported.
                    found.remove(result.getDevice().getAddress());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onDisconnected();
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        // Cleared even when there is no adapter or scanner, so a second stopScan does nothing.
        scanCallback = null;
    }
}
