package com.j.a;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.d.a.b.k;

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
    boolean legacyProtocol;
    private boolean released;

    BleOperator(BleDevice device, String serviceUuid, String characteristicUuid) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    void write(byte[] data, k callback) {
        if (released) {
            return;
        }
        if (legacyProtocol) {
            writePacket(data, 0, callback);
        } else {
            com.d.a.a.m().a(device, serviceUuid, characteristicUuid, data, callback);
        }
    }

    private void writePacket(final byte[] data, final int offset, final k callback) {
        final int total = (data.length + LEGACY_PACKET - 1) / LEGACY_PACKET;
        byte[] packet = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + LEGACY_PACKET));
        com.d.a.a.m().a(device, serviceUuid, characteristicUuid, packet, false, new k() {
            @Override
            public void a(int current, int all, byte[] justWrite) {
                if (callback != null) {
                    callback.a(offset / LEGACY_PACKET + 1, total, justWrite);
                }
                if (!released && offset + LEGACY_PACKET < data.length) {
                    writePacket(data, offset + LEGACY_PACKET, callback);
                }
            }

            @Override
            public void a(BleException exception) {
                if (callback != null) {
                    callback.a(exception);
                }
            }
        });
    }

    void release() {
        released = true;
    }
}
