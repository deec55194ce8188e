package com.renlelor.discovery;

import com.renlelor.model.ZentaLiaService;

/**
 * BonjourBrowser calls only onDeviceResolved, at most once per address query.
 */
public interface DeviceCallback {

    void onDeviceFound(ZentaLiaService zentaLiaService);

    /**
     * @param zentaLiaService the service with its address resolved.
     */
    void onDeviceResolved(ZentaLiaService zentaLiaService);

    void onDeviceLost(ZentaLiaService zentaLiaService);

    void onDeviceUpdated(ZentaLiaService zentaLiaService);

}
