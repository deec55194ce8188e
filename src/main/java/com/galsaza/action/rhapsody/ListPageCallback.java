/*
 * Callback for list results with previous and next page strings, and for failures with a state
 * string.
 */
package com.galsaza.action.rhapsody;

import java.util.List;

public interface ListPageCallback<T> {
    void onSuccess(List<T> list, String previous, String next);
    void onError(Throwable error, String state);
}
