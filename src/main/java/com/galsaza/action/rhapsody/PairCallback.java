/*
 * Callback that receives a value or a failure, each with an accompanying state value of a second
 * type.
 */
package com.galsaza.action.rhapsody;

public interface PairCallback<T, T1> {
    void onSuccess(T value, T1 state);
    void onError(Throwable error, T1 state);
}
