package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/** While a direct link is set up, records the app going to the foreground or background as a step. */
public class DirectLinkForeOrBackObserver implements StatisticObservable.Observer {
    @Override
    public void update(MessageStatistic message) {
        if (isForeOrBack(message)) addStep(message);
    }

    static boolean isForeOrBack(MessageStatistic message) {
        return "DIRECTLINK_FORE".equals(message.getType()) || "DIRECTLINK_BACK".equals(message.getType());
    }

    static void addStep(MessageStatistic message) {
        ActionMoudleBean step = new ActionMoudleBean();
        step.setLevel("INFO");
        step.setModule(message.getType());
        step.setPayload(ToolUtils.getNowTime());
        StatisticManager.getInstance().AddMoudle_Direct(step);
    }
}
