/*
 * Callback that receives either a parsed list of access points or a failure.
 */
package com.lp.ble.manager;

import java.util.List;

public interface ApListCallback {

    void onSuccess(List<ApItem> apList);

    void onFailed(Exception e);
}
