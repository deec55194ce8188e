// Stand-in for the helper that gives the phone's MAC address: the first 6-byte
// hardware address among the network interfaces, else Android's placeholder 02:00:00:00:00:00.
package org.wireme.mediaserver;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MacAddressUtil {
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (SocketException ignored) {
        }
        return "02:00:00:00:00:00";
    }
}
