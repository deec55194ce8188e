package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

/** The player service of each speaker that DeviceService knows, by the speaker's uuid. */
public class DlnaServiceManager {
    private static final DlnaServiceManager instance = new DlnaServiceManager();

    public static DlnaServiceManager getInstance() {
        return instance;
    }

    /** The service at the speaker's address, or null when the speaker is not known. */
    public DlnaPlayerService getService(String uuid) {
        DeviceItem device = uuid == null ? null : DeviceService.getInstance().getDevice(uuid);
        if (device == null || TextUtils.isEmpty(device.ip)) return null;
        return new DlnaPlayerService("http://" + device.ip + ":" + device.port);
    }
}
