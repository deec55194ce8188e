package com.j.a.l;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

public class ByteUtils {
    /**
     * len bytes from off; past the end of src they are zeros, as for a packet shorter than the
     * header it is read for.
     */
    public static byte[] slice(byte[] src, int off, int len) {
        int from = Math.min(off, src.length);
        return Arrays.copyOfRange(src, from, from + len);
    }

    /**
     * Two bytes, unsigned big-endian.
     */
    public static int toInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }

    /**
     * UTF-8 text; gzip data (magic 1f 8b) is inflated first.
     */
    public static String toText(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            } catch (IOException e) {
                Logger.e("ByteUtils", "gunzip failed: " + e.getMessage());
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
