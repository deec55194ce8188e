package com.ble.core.util;

import java.nio.charset.StandardCharsets;

/**
 * The text form the speakers use for SSIDs and passwords: hex of the UTF-8 bytes.
 */
public class StringUtil {
    public static String convert(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The readable name of an SSID: a hex SSID is decoded when it gives printable text.
     */
    public static String toDisplayName(String ssid) {
        if (ssid == null || ssid.isEmpty() || ssid.length() % 2 != 0 || !ssid.matches("[0-9A-Fa-f]+")) {
            return ssid;
        }
        byte[] bytes = new byte[ssid.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(ssid.substring(2 * i, 2 * i + 2), 16);
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        return text.matches("[^\\p{Cntrl}\\uFFFD]+") ? text : ssid;
    }
}
