/*
 * Receives the access token for TidalService.getData and queues a GetTask with it on the shared
 * executor. A token failure is logged with its real message, but the caller receives a fixed "get
 * favorites url error" exception.
 */
package com.renlatra.service;

import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.callback.TokenCallback;

class GetCallback implements TokenCallback {
    final PremiumStateCallback callback;
    final String url;

    GetCallback(TidalService service, PremiumStateCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onError(Exception e) {
        DebugLog.error("LPMSTidal", "getData error = " + e.getMessage());
        if (callback != null) {
            callback.onError(new Exception("get favorites url error"));
        }
    }

    @Override
    public void onSuccess(final String token) {
        TaskExecutor.getExecutor().execute(new GetTask(this, token));
    }
}
