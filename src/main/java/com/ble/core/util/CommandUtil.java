package com.ble.core.util;

import java.util.Locale;

public class CommandUtil {
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Protocol 1.0 connect command: SSID and password as hex of their UTF-8 bytes.
     */
    public static String buildConnectCommand(String ssid, String password) {
        return "LP0.1:NETCFG:" + StringUtil.convert(ssid) + ":" + StringUtil.convert(password) + ":END";
    }
}
