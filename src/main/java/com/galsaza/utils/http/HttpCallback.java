package com.galsaza.utils.http;

/**
 * The answer to a request, on the client's thread: onResponse with the HttpResponse, which by
 * default hands it to onSuccess, or onFailure when it could not be fetched.
 */
public class HttpCallback {
    public void onResponse(Object result) {
        onSuccess(result);
    }

    public void onSuccess(Object result) {
    }

    public void onFailure(Exception e) {
    }
}
