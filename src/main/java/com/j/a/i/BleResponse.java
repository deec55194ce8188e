package com.j.a.i;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One reply being gathered from notify packets. The header gives no length on every path, so the
 * reply is complete when its text is: an empty or non-JSON payload at once, a JSON object or
 * array once its brackets close.
 */
public class BleResponse {
    private final int cmdId;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    private BleResponse(int cmdId) {
        this.cmdId = cmdId;
    }

    public void append(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    /**
     * The command code the reply answers.
     */
    public int getCode() {
        return cmdId;
    }

    public String getResult() {
        String text = new String(data.toByteArray(), StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (trimmed.isEmpty() || (trimmed.charAt(0) != '{' && trimmed.charAt(0) != '[')) {
            return text;
        }
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return text;
            }
        }
        return null;
    }

    public static class Builder {
        private final int cmdId;

        public Builder(int responseCode, int cmdId, int type) {
            this.cmdId = cmdId;
        }

        public BleResponse build() {
            return new BleResponse(cmdId);
        }
    }
}
