package com.galsaza.utils.device;

import java.util.regex.Pattern;

public class IPUtils {
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /** True for an IPv4 or IPv6 address, false for a host name. */
    public static boolean isIpAddress(String host) {
        return host != null && (IPV4.matcher(host).matches() || host.contains(":"));
    }
}
