package org.teleal.cling.support.renderingcontrol.callback.alarm;

/** One alarm a speaker holds, as it lists them. */
public class AlarmInfo {
    private String name = "";

    public String getName() {
        return name;
    }
}
