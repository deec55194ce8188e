/*
 * Callback interface whose one method receives a ZentaLiaService that has changed.
 */
package com.renlelor.discovery;

import com.renlelor.model.ZentaLiaService;

public interface ServiceChangeListener {

    void onServiceChanged(ZentaLiaService zentaLiaService);
}
