package com.d.a.b;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's BleReadCallback under its obfuscated name (FastBle is not served by a
 * registry here).
 */
public abstract class f {
    public abstract void a(byte[] data);

    public abstract void a(BleException exception);
}
