package com.renlelor.registry;

import com.renlelor.model.ZentaLiaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every access locks on the class object, so concurrent register, find and clear calls never see a
 * half-updated map.
 */
public class ServiceRegistry {

    private static Map<String, ZentaLiaService> services = new HashMap<String, ZentaLiaService>();

    /**
     * A second registration under the same name replaces the first; the replaced service is
     * returned, or null if the name was new.
     */
    public static ZentaLiaService register(String serviceName, ZentaLiaService service) {
        synchronized (ServiceRegistry.class) {
            return services.put(serviceName, service);
        }
    }

    public static void unregister(String serviceName) {
        synchronized (ServiceRegistry.class) {
            services.remove(serviceName);
        }
    }

    public static ZentaLiaService find(String serviceName) {
        synchronized (ServiceRegistry.class) {
            return services.get(serviceName);
        }
    }

    /**
     * Returns a fresh copy that callers can iterate or modify without holding the lock; order
     * follows the HashMap, not registration order.
     */
    public static List<ZentaLiaService> getAll() {
        synchronized (ServiceRegistry.class) {
            Set<Map.Entry<String, ZentaLiaService>> entrySet = services.entrySet();
            List<ZentaLiaService> serviceList = new ArrayList<>();
            for (Map.Entry<String, ZentaLiaService> entry : entrySet) {
                serviceList.add(entry.getValue());
            }
            return serviceList;
        }
    }

    public static void clear() {
        synchronized (ServiceRegistry.class) {
            services.clear();
        }
    }
}
