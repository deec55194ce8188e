package com.d.a.b;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's BleNotifyCallback under its obfuscated name (FastBle is not served by a
 * registry here): c() notify on, a(BleException) failure, a(byte[]) a notified value.
 */
public abstract class e {
    public abstract void c();

    public abstract void a(BleException exception);

    public abstract void a(byte[] data);
}
