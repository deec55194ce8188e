/*
 * Bridges TidalService.delete to DeleteTask. TidalAuth.getAccessToken reports to this object. On
 * success it queues a DeleteTask on the shared executor with the token and the stored URL and
 * ETag. On failure it logs the exception and forwards that same exception to the caller's
 * callback.
 */
package com.renlatra.service;

import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.callback.TokenCallback;

/**
 * Carries the DELETE parameters until a token is available. sessionRequired has the same role as
 * PostCallback.sessionRequired.
 */
class DeleteCallback implements TokenCallback {
    final PremiumStateCallback callback;
    final boolean sessionRequired;
    final String url;
    final String etag;

    DeleteCallback(TidalService service, PremiumStateCallback callback, boolean sessionRequired, String url, String etag) {
        this.callback = callback;
        this.sessionRequired = sessionRequired;
        this.url = url;
        this.etag = etag;
    }

    @Override
    public void onError(Exception e) {
        DebugLog.error("LPMSTidal", "delete  error = " + e.getMessage());
        e.printStackTrace();
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onSuccess(final String token) {
        // The HTTP call in DeleteTask blocks until the response arrives, so it is handed to the
        // executor instead of running inside this token callback.
        TaskExecutor.getExecutor().execute(new DeleteTask(this, token));
    }
}
