package com.discovery.service.model

import com.renlelor.model.ZentaLiaService

/** The discovery snapshot of a device, under the name the adapters use. */
typealias DiscoveredDevice = ZentaLiaService
