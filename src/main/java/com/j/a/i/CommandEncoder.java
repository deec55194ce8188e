package com.j.a.i;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Request frame: head 0x4c50 ("LP"), flag 0x8000, payload length, command code (each two bytes,
 * big-endian), then the UTF-8 payload.
 */
public class CommandEncoder {
    public static byte[] encode(int code, String content) {
        byte[] payload = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
        if (code < 0 || code > 0xffff || payload.length > 0xffff) {
            return null;
        }
        return ByteBuffer.allocate(8 + payload.length).putShort((short) 0x4c50).putShort((short) 0x8000)
                .putShort((short) payload.length).putShort((short) code).put(payload).array();
    }
}
