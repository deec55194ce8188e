package com.zentalia.statisticslibrary.bean;

/** One step of a direct-link setup, cached until the setup's outcome is reported. */
public class ActionMoudleBean {
    private String level;
    private String module;
    private String payload;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
