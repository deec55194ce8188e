package com.ble.core;

import android.app.Application;

import com.app.device.socket.LogUtil;
import com.ble.core.log.Logger;
import com.j.a.Reporter;

/**
 * Set-up of the BLE library ("LPBLEManager"): init hands the Application to it and to FastBle.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Reporter.getInstance().init(application);
    }

    public void setLogger(Logger logger) {
        LogUtil.setWriter(logger);
    }
}
