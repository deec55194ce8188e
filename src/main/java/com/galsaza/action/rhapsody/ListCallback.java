/*
 * Callback that receives either a whole result list or the failure.
 */
package com.galsaza.action.rhapsody;

import java.util.List;

public interface ListCallback<T> {
    void onSuccess(List<T> list);
    void onError(Throwable error);
}
