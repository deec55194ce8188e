package com.bluetooth.write.callback;

import com.clj.fastble.callback.BleWriteCallback;

/**
 * FastBle's write callback, as the setup front end names it.
 */
public abstract class WriteCallback extends BleWriteCallback {
}
