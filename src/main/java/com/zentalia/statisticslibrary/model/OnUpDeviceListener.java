/*
 * Gets initDevice's outcome: either the parsed config or an error text.
 */
package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.DeviceBackData;

public interface OnUpDeviceListener {
    void onSuccess(DeviceBackData bean);

    void onError(String result);
}
