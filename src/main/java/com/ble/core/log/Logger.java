package com.ble.core.log;

import com.app.device.socket.LogWriter;

/**
 * A writer for the setup front end's log lines (LogUtil).
 */
public interface Logger extends LogWriter {
}
