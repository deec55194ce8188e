/*
 * Reports an operation's outcome: success with no payload, or a Throwable on failure.
 */
package com.galsaza.action.vtuner;

public interface VTunerResultCallback {
    void onSuccess();

    void onError(Throwable t);
}
