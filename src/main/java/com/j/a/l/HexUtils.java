/*
 * Turns bytes into lowercase hex, two digits per byte, so {0x0a, (byte) 0xff} gives "0aff". Null
 * input gives "".
 */
package com.j.a.l;

public class HexUtils {
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
