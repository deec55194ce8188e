/*
 * Callback with three hooks: a result string, a failure with its exception, and a raw response.
 */
package com.musicapp.preset.event;

public interface PlayEvent {
    void onSuccess(String result);

    void onFailed(Exception e);

    void onResponse(String response);
}
