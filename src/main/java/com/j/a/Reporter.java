package com.j.a;

import android.app.Application;

import com.clj.fastble.BleManager;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;

/**
 * The BLE library's set-up and its connection records, which go to the statistics module
 * (StatisticManager.AddModule). init (through com.ble.core.BleManager) hands the Application to
 * it and to FastBle; BleServiceManager.connect needs it first.
 */
public class Reporter {
    private static final Reporter INSTANCE = new Reporter();

    private Application config;

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public static String tag() {
        return "LPBLE ";
    }

    public void init(Application application) {
        this.config = application;
        BleManager.getInstance().init(application);
    }

    public Object getConfig() {
        return config;
    }

    public void record(String module, String level, String payload) {
        BLEConnectModel model = new BLEConnectModel();
        model.setModule(module);
        model.setLevel(level);
        model.setPayload(payload);
        StatisticManager.getInstance().AddModule(model);
    }
}
