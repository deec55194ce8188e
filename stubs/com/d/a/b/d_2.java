package com.d.a.b;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's BleMtuChangedCallback under its obfuscated name (FastBle is not served by
 * a registry here).
 */
public abstract class d_2 {
    public abstract void a(BleException exception);

    public abstract void a(int mtu);
}
