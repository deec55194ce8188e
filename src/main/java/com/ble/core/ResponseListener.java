package com.ble.core;

/**
 * A BleConnector's replies (onResponse) and unanswered codes (onTimeout), under the names of
 * com.j.a.ResponseListener's onResult and onEvent.
 */
public interface ResponseListener extends com.j.a.ResponseListener {
    void onResponse(int code, String result);

    void onTimeout(int code);

    @Override
    default void onResult(int code, String result) {
        onResponse(code, result);
    }

    @Override
    default void onEvent(int code) {
        onTimeout(code);
    }
}
