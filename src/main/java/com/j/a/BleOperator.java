/*
 * Sends command frames to one GATT characteristic with FastBle, checking the released flag before
 * every write. In legacy mode, writePacket cuts the frame into 20-byte packets and sends each one
 * only after the previous one succeeds, reporting each to the caller as packet n of total.
 * Otherwise the frame goes to FastBle in one call.
 */
package com.j.a;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.Arrays;

/**
 * Writes frames to the command characteristic. Devices below protocol 1.0.4 (legacyProtocol) take
 * 20-byte packets only, written one after another; others get packets of the negotiated size.
 */
class BleOperator {
    private static final int LEGACY_PACKET = 20;

    private final BleDevice device;
    private final String serviceUuid;
    private final String characteristicUuid;
    /**
     * The caller sets this before writing; it is read on each write call.
     */
    boolean legacyProtocol;
    private boolean released;

    BleOperator(BleDevice device, String serviceUuid, String characteristicUuid) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    void write(byte[] data, BleWriteCallback callback) {
        if (released) {
            return;
        }
        if (legacyProtocol) {
            writePacket(data, 0, callback);
        } else {
            BleManager.getInstance().write(device, serviceUuid, characteristicUuid, data, callback);
        }
    }

    private void writePacket(final byte[] data, final int offset, final BleWriteCallback callback) {
        // This is the number of packets needed, rounded up. For example, 45 bytes give (45 + 19) /
        // 20 = 3 packets at offsets 0, 20 and 40, the last holding 5 bytes.
        final int total = (data.length + LEGACY_PACKET - 1) / LEGACY_PACKET;
        byte[] packet = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + LEGACY_PACKET));
        // Passing false keeps FastBle from splitting the packet again.
        BleManager.getInstance().write(device, serviceUuid, characteristicUuid, packet, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int all, byte[] justWrite) {
                if (callback != null) {
                    callback.onWriteSuccess(offset / LEGACY_PACKET + 1, total, justWrite);
                }
                // The next packet waits for this one's success, which keeps the packets in order.
                // Release stops the chain after the packet in flight, and a failure ends it after
                // being reported.
                if (!released && offset + LEGACY_PACKET < data.length) {
                    writePacket(data, offset + LEGACY_PACKET, callback);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (callback != null) {
                    callback.onWriteFailure(exception);
                }
            }
        });
    }

    void release() {
        released = true;
    }
}
