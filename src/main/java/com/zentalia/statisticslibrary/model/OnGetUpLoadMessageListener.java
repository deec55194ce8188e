/*
 * Gets getUpMessage's outcome; onFailed's code is the HTTP status, or -1 when no answer came.
 */
package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.UpLoadMessage;

public interface OnGetUpLoadMessageListener {
    void onSuccess(UpLoadMessage upMessage);

    void onFailed(Exception e, int code);
}
