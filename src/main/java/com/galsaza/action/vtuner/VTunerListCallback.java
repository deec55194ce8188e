/*
 * Receives an operation's outcome: a list of VTunerBaseItem on success, or a Throwable on failure.
 */
package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerBaseItem;

import java.util.List;

public interface VTunerListCallback {
    void onSuccess(List<VTunerBaseItem> list);

    void onError(Throwable t);
}
