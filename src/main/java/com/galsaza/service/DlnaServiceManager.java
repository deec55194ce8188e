package com.galsaza.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The player service of each speaker, by the speaker's uuid. */
public class DlnaServiceManager {
    private static final DlnaServiceManager instance = new DlnaServiceManager();
    private final Map<String, DlnaPlayerService> services = new ConcurrentHashMap<>();

    public static DlnaServiceManager getInstance() {
        return instance;
    }

    /** The service of the speaker, or null when the speaker is not known. */
    public DlnaPlayerService getService(String uuid) {
        return uuid == null ? null : services.get(uuid);
    }

    public void putService(String uuid, DlnaPlayerService service) {
        services.put(uuid, service);
    }
}
