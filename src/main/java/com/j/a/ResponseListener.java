package com.j.a;

/**
 * Replies of the device by command code, and onEvent(code) for a code that got no reply in time.
 */
public interface ResponseListener {
    void onResult(int code, String result);

    void onEvent(int code);
}
