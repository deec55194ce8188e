package com.galsaza.view.alarm;

/** The alarms of a speaker: each has one of these names. */
public class FragAlarmLists {
    public static String[] alarmNames = {"Alarm1", "Alarm2", "Alarm3", "Alarm4"};
}
