/*
 * Receives the access token for TidalService.post and queues a PostTask on the shared executor
 * with the token and the stored URL, ETag and form body. A token failure is logged, and the same
 * exception is passed to the caller's callback.
 */
package com.renlatra.service;

import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.callback.TokenCallback;

class PostCallback implements TokenCallback {
    final PremiumStateCallback callback;
    final boolean sessionRequired;
    final String url;
    final String etag;
    /**
     * Already form-encoded by the caller, for example the "&title=..." body built by
     * createPlaylist; PostTask sends it unchanged.
     */
    final String body;

    PostCallback(TidalService service, PremiumStateCallback callback, boolean sessionRequired, String url, String etag, String body) {
        this.callback = callback;
        this.sessionRequired = sessionRequired;
        this.url = url;
        this.etag = etag;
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
