/*
 * Keeps one process-wide map from service name to ZentaLiaService, with every read and write
 * locked on the ServiceRegistry class. Registering a name that is already present replaces its
 * entry and returns the old one. find returns null for unknown names, and getAll returns a new
 * list in the map's unspecified order.
 */
package com.renlelor.registry;

import com.renlelor.model.ZentaLiaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceRegistry {

    private static Map<String, ZentaLiaService> services = new HashMap<String, ZentaLiaService>();

    @SuppressWarnings("unchecked")
    public static <T extends ZentaLiaService> T register(String serviceName, T service) {
        synchronized (ServiceRegistry.class) {
            // The previous value, or null, is cast unchecked to T; if it was another subclass, the
            // ClassCastException surfaces at the caller's assignment.
            return (T) services.put(serviceName, service);
        }
    }

    public static void unregister(String serviceName) {
        synchronized (ServiceRegistry.class) {
            services.remove(serviceName);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ZentaLiaService> T find(String serviceName) {
        synchronized (ServiceRegistry.class) {
            return (T) services.get(serviceName);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ZentaLiaService> List<T> getAll() {
        synchronized (ServiceRegistry.class) {
            Set<Map.Entry<String, ZentaLiaService>> entrySet = services.entrySet();
            List<T> serviceList = new ArrayList<>();
            for (Map.Entry<String, ZentaLiaService> entry : entrySet) {
                serviceList.add((T) entry.getValue());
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
