/*
 * Callback that receives one result value or the failure.
 */
package com.galsaza.action.rhapsody;

public interface SingleCallback<T> {
    void onSuccess(T value);
    void onError(Throwable error);
}
