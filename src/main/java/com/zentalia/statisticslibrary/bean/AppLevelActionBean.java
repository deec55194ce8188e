package com.zentalia.statisticslibrary.bean;

import java.util.List;

/** One group of the actions the stats server lets the app upload. */
public class AppLevelActionBean {
    private List<String> value;

    public List<String> getValue() {
        return value;
    }
}
