package com.bluetooth.write.callback;

import com.clj.fastble.exception.BleException;
import com.d.a.b.k;

/**
 * FastBle's write callback under the setup front end's names.
 */
public abstract class WriteCallback extends k {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);

    @Override
    public final void a(int current, int total, byte[] justWrite) {
        onWriteSuccess(current, total, justWrite);
    }

    @Override
    public final void a(BleException exception) {
        onWriteFailure(exception);
    }
}
