/*
 * Sleeps the calling thread without a checked exception.
 */
package com.app.device.util;

public class ThreadUtil {

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Re-sets the interrupt flag that the catch cleared.
            Thread.currentThread().interrupt();
        }
    }
}
