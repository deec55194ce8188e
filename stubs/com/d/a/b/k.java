package com.d.a.b;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's BleWriteCallback under its obfuscated name (FastBle is not served by a
 * registry here): a(current, total, justWrite) after each packet written, a(BleException) on
 * failure.
 */
public abstract class k {
    public abstract void a(int current, int total, byte[] justWrite);

    public abstract void a(BleException exception);
}
