package com.clj.fastble.exception;

/**
 * Stand-in for FastBle's BleException (FastBle is not served by a registry here): a failed GATT
 * operation, with the GATT status or -1 and a description.
 */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
