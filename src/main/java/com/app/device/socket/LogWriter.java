/*
 * Receives the log lines that LogUtil sends away from Android's Log.
 */
package com.app.device.socket;

public interface LogWriter {
    void write(String tag, String msg);
}
