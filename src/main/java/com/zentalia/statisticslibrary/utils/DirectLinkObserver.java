package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.bean.MessageStatistic;

/**
 * Once a direct link joins the access point, records the messages handed in (other than the app's
 * foreground/background, which {@link DirectLinkForeOrBackObserver} records) as its steps.
 */
public class DirectLinkObserver implements StatisticObservable.Observer {
    @Override
    public void update(MessageStatistic message) {
        if (DirectLinkForeOrBackObserver.isForeOrBack(message)) return;
        DirectLinkForeOrBackObserver.addStep(message);
    }
}
