/*
 * Events SocketClient reports: connection made, bytes received, and errors with a type code.
 */
package com.app.device.socket;

public interface SocketCallback {

    void onError(Exception e, int type);

    void onConnected(SocketClient client);

    void onData(byte[] data);

}
