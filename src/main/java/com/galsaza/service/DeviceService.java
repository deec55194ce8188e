package com.galsaza.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.google.gson.Gson;
import com.renlelor.discovery.DeviceCallback;
import com.renlelor.log.Logger;
import com.renlelor.model.ZentaLiaService;
import com.renlelor.registry.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own list of the speakers on the network, fed from discovery: a speaker that discovery
 * resolves or updates is asked its name and status (GET http://ip:port/status, a DeviceItem in
 * JSON) and kept by its uuid; one that discovery reports offline leaves the list. Listeners hear each
 * change on the main thread.
 */
public class DeviceService implements DeviceCallback {
    private static final DeviceService instance = new DeviceService();

    private final Map<String, DeviceItem> devices = new LinkedHashMap<>();
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static DeviceService getInstance() {
        return instance;
    }

    /** The speakers that are not grouped under another one, in the order they were found. */
    public synchronized List<DeviceItem> getDevices() {
        List<DeviceItem> list = new ArrayList<>();
        for (DeviceItem item : devices.values()) {
            if (TextUtils.isEmpty(item.devStatus.master_uuid)) list.add(item);
        }
        return list;
    }

    public synchronized DeviceItem getDevice(String uuid) {
        return devices.get(uuid);
    }

    /** The speakers grouped under the one with this upnp_uuid. */
    public synchronized List<DeviceItem> getSlaveDevices(String upnpUuid) {
        List<DeviceItem> list = new ArrayList<>();
        for (DeviceItem item : devices.values()) {
            if (!TextUtils.isEmpty(upnpUuid) && upnpUuid.equals(item.devStatus.master_uuid)) list.add(item);
        }
        return list;
    }

    public void addListener(DeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDeviceFound(ZentaLiaService service) {
    }

    @Override
    public void onDeviceResolved(ZentaLiaService service) {
        askStatus(service);
    }

    @Override
    public void onDeviceUpdated(ZentaLiaService service) {
        askStatus(service);
    }

    /**
     * Discovery reports a speaker that moved to a new address as lost too: one still in its
     * registry stays listed and is asked again there; one the offline timer unregistered goes.
     */
    @Override
    public void onDeviceLost(ZentaLiaService service) {
        if (ServiceRegistry.find(service.getUuid()) != null) {
            askStatus(service);
            return;
        }
        synchronized (this) {
            if (devices.remove(service.getUuid()) == null) return;
        }
        notifyListeners();
    }

    private void askStatus(final ZentaLiaService service) {
        if (TextUtils.isEmpty(service.getUuid()) || TextUtils.isEmpty(service.getIp())) return;
        worker.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + service.getIp() + ":" + service.getPort() + "/status").openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                } finally {
                    connection.disconnect();
                }
                DeviceItem item = new Gson().fromJson(body.toString("UTF-8"), DeviceItem.class);
                item.uuid = service.getUuid();
                item.ip = service.getIp();
                item.port = service.getPort();
                synchronized (this) {
                    devices.put(item.uuid, item);
                }
                notifyListeners();
            } catch (Exception e) {
                Logger.logError("DeviceService", "status of " + service.getServiceName() + " failed: " + e);
            }
        });
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DeviceListener listener : listeners) listener.onDevicesChanged();
        });
    }

    public interface DeviceListener {
        void onDevicesChanged();
    }
}
