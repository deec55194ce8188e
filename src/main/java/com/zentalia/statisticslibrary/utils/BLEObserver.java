package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/** While a Bluetooth setup runs, records each message as one of its steps. */
public class BLEObserver implements StatisticObservable.Observer {
    @Override
    public void update(MessageStatistic message) {
        BLEConnectModel model = new BLEConnectModel();
        model.setLevel("INFO");
        model.setModule(message.getType());
        model.setPayload(ToolUtils.getNowTime());
        StatisticManager.getInstance().AddModule(model);
    }
}
