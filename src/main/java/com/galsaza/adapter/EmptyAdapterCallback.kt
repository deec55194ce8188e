package com.galsaza.adapter

import com.renlelor.discovery.DeviceCallback
import com.discovery.service.model.DiscoveredDevice

/**
 * No-op DeviceCallback: found, resolved, lost and updated events are all ignored, null included.
 */
class EmptyAdapterCallback : DeviceCallback {
    override fun onDeviceFound(device: DiscoveredDevice?) {}
    override fun onDeviceResolved(device: DiscoveredDevice?) {}
    override fun onDeviceLost(device: DiscoveredDevice?) {}
    override fun onDeviceUpdated(device: DiscoveredDevice?) {}
}
