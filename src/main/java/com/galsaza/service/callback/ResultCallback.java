package com.galsaza.service.callback;

import java.util.Map;

/** The answer of a speaker to one request, as named values. */
public interface ResultCallback {
    void onFailure(Throwable t);

    void onSuccess(Map map);
}
