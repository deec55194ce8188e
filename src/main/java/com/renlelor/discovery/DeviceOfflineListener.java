/*
 * Callback for a device whose offline timeout expired, after it is unregistered.
 */
package com.renlelor.discovery;

import com.renlelor.sdk.model.BonjourDevice;

public interface DeviceOfflineListener {
    void onDeviceOffline(BonjourDevice device);
}
