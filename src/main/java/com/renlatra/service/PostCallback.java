package com.renlatra.service;

import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.callback.TokenCallback;

/**
 * Carries the POST parameters until a token is available, then hands them to a PostTask.
 */
class PostCallback implements TokenCallback {
    final PremiumStateCallback callback;
    final boolean sessionId;
    final String url;
    final String ETag;
    final String body;

    PostCallback(TidalService service, PremiumStateCallback callback, boolean sessionId, String url, String ETag, String body) {
        this.callback = callback;
        this.sessionId = sessionId;
        this.url = url;
        this.ETag = ETag;
        this.body = body;
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        DebugLog.error("LPMSTidal", "post  error = " + e.getMessage());
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onSuccess(final String token) {
        TaskExecutor.getExecutor().execute(new PostTask(this, token));
    }
}
