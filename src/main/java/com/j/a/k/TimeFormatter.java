/*
 * Formats epoch milliseconds as year-month-day hour:minute:second text, in the device's default
 * time zone.
 */
package com.j.a.k;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
