package com.galsaza.action.iheartradio;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/** The iHeartRadio user of each speaker, by device id; a speaker nobody signed in on has an empty one. */
public class IHeartRadioProfileManager {
    private static final IHeartRadioProfileManager INSTANCE = new IHeartRadioProfileManager();

    private final Map<String, NIHeartRadioGetUserInfoItem> users = new HashMap<String, NIHeartRadioGetUserInfoItem>();

    public static IHeartRadioProfileManager getInstance() {
        return INSTANCE;
    }

    public synchronized NIHeartRadioGetUserInfoItem getUserInfo(String deviceId) {
        NIHeartRadioGetUserInfoItem info = users.get(deviceId);
        if (info == null) {
            info = new NIHeartRadioGetUserInfoItem();
            users.put(deviceId, info);
        }
        return info;
    }

    /** The user of the current speaker. */
    public NIHeartRadioGetUserInfoItem getProfile() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return getUserInfo(device == null ? "" : device.uuid);
    }
}
