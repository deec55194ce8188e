/*
 * Holds two per-instance flags, connected and active, read through getters, plus two process-wide
 * public static flags that any code can set; the constructor is private, so instances are made
 * inside this class through OptionsBuilder.build().
 */
package com.renlelor.config;

public class Options {

    private boolean connected = false;
    private boolean active = false;

    public static boolean strictMode = false;

    public static boolean verboseLogging = false;

    public boolean isActive() {
        return active;
    }

    public boolean isConnected() {
        return connected;
    }

    // the second flag is accepted but not stored
    private Options(boolean connected, boolean verboseLogging, boolean active) {
        this.connected = connected;
        this.active = active;
    }

    public static class OptionsBuilder {
        private boolean connected = false;
        private boolean verboseLogging = true;
        private boolean active = false;

        public Options build() {
            return new Options(connected, verboseLogging, active);
        }
    }
}
