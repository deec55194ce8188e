package com.zentalia.statisticslibrary.bean;

/** A note handed to the setup observers, e.g. the app going to the background. */
public class MessageStatistic {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
