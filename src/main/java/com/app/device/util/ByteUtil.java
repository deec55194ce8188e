package com.app.device.util;

/** Byte helpers for the device frames: ints are written little-endian. */
public class ByteUtil {

    /** The int read as unsigned. */
    public static long toLong(int value) {
        return value & 0xFFFFFFFFL;
    }

    public static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >>> (8 * i));
        }
    }
}
