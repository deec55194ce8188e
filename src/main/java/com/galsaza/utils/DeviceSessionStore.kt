/*
 * Keeps app-wide device session state: the current device on WAApplication, a source code, an OOBE
 * flag and tokens keyed by UUID. Each token goes both to an in-memory map and to the DEVICE_SP
 * preferences. Reads check the map first, so tokens saved in an earlier run still come back from
 * preferences. The OOBE flag reads as true until clearOobe runs.
 */
package com.galsaza.utils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.EnterPINActivity

object DeviceSessionStore {
    private var source: String = ""
    private val tokens = mutableMapOf<String, String>()

    /** The app's current device, which the rest of the app reads as WAApplication.instance.currentDevice. */
    fun getCurrentDevice(): DeviceItem? = WAApplication.instance.currentDevice

    fun getSource(): String = source

    fun isOobe(): Boolean = SPUtils.getInstance().getBoolean("oobe", true)

    fun clearOobe() {
        SPUtils.getInstance().put("oobe", false)
    }

    /**
     * A null device is ignored; otherwise it becomes current before the PIN screen opens.
     */
    fun selectDevice(device: DeviceItem?) {
        if (device == null) return
        WAApplication.instance.currentDevice = device
        ActivityUtils.startActivity(EnterPINActivity::class.java)
    }

    /**
     * Source "3" is stored as "2" while OOBE is still set, so setSource("3") stores "2" before
     * clearOobe and "3" after it.
     */
    fun setSource(source: String) {
        this.source = if (source == "3") {
            if (isOobe()) "2" else "3"
        } else {
            source
        }
    }

    fun saveToken(uuid: String, token: String) {
        if (uuid.isEmpty()) return
        SPUtils.getInstance("DEVICE_SP").put(uuid, token)
        tokens[uuid] = token
    }

    fun getToken(uuid: String): String {
        if (uuid.isEmpty()) return ""
        return tokens[uuid] ?: SPUtils.getInstance("DEVICE_SP").getString(uuid, "")
    }
}
