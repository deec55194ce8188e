package com.media.spotify.callback;

/**
 * The answer of one request to the streaming service: its body, or what went wrong.
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
