/*
 * Delivers an access token, or the reason none could be obtained.
 */
package com.zentalia.lpmstidal.callback;

/**
 * 返回access_token的回调
 */
public interface TokenCallback {
    void onSuccess(String accessToken);

    void onError(Exception error);
}
