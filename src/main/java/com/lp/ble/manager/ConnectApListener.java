package com.lp.ble.manager;

/**
 * Progress and outcome of connectWifi.
 */
public interface ConnectApListener {
    void onResult(BLEConnectApResult result, String json);

    void onFailed(Exception e);
}
