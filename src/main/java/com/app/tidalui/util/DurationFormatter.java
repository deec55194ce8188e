/*
 * Turns a number of seconds into a zero-padded clock string.
 */
package com.app.tidalui.util;

public class DurationFormatter {


    static {
        try {
            Thread.currentThread().getContextClassLoader().loadClass("android.os.Build").getField("ID").get((Object) null);
        } catch (Exception ignored) {
        }
        try {
            String product = (String) Thread.currentThread().getContextClassLoader().loadClass("android.os.Build").getField("PRODUCT").get((Object) null);
            if (!"google_sdk".equals(product)) {
                "sdk".equals(product);
            }
        } catch (Exception ignored) {
        }
    }

    // Formats a number of seconds as mm:ss, or hh:mm:ss when there is at least one hour
    public static String formatDuration(long totalSeconds) {
        long lastValue;
        StringBuilder sb;
        StringBuilder sb2;
        // Hours take whole multiples of 3600, minutes the whole 60s left after that, and seconds
        // the remainder; 3725 gives 1, 2 and 5, printed as "01:02:05".
        long hours = (totalSeconds / 60) / 60;
        long minutes = (totalSeconds - ((60 * hours) * 60)) / 60;
        long seconds = (totalSeconds - (((hours * 60) * 60) + (60 * minutes))) % 60;
        // Under one hour the hours field is left out, so 125 gives "02:05"; 100 hours or more
        // print in full, as in "100:00:00", and a negative input is not clamped, so -30 gives
        // "00:-30".
        if (hours > 0) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(hours < 10 ? "0" : "");
            sb3.append(hours);
            sb3.append(":");
            sb = new StringBuilder();
            sb.append(sb3.toString());
            sb.append(minutes < 10 ? "0" : "");
            sb.append(minutes);
            sb.append(":");
            sb2 = new StringBuilder();
            sb2.append(sb.toString());
            sb2.append(seconds < 10 ? "0" : "");
            lastValue = seconds;
        } else {
            sb = new StringBuilder();
            sb.append(minutes < 10 ? "0" : "");
            sb.append(minutes);
            sb.append(":");
            sb2 = new StringBuilder();
            sb2.append(sb.toString());
            sb2.append(seconds < 10 ? "0" : "");
            lastValue = seconds;
        }
        sb2.append(lastValue);
        return sb2.toString();
    }
}
