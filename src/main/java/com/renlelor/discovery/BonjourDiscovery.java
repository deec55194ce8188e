/*
 * Discovers devices advertising one DNS-SD service type on the local network and reports them to a
 * DeviceCallback. A browse finds a service name, resolveService reads its host, port and TXT
 * record (uuid, security, bootid), and queryDevice fetches the host address and stores the
 * finished device in ServiceRegistry under its uuid. Browsing runs only while both start() and
 * enableNetwork() are in effect; stop() or disableNetwork() ends it. Devices drop out through
 * delayed handler messages keyed by uuid hash, which a fresh resolve cancels and which otherwise
 * unregister the device after 15 s.
 */
package com.renlelor.discovery;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renlelor.config.Options;
import com.renlelor.log.Logger;
import com.renlelor.sdk.model.BonjourDevice;
import com.renlelor.registry.ServiceRegistry;
import com.github.druk.dnssd.BrowseListener;
import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDBindable;
import com.github.druk.dnssd.DNSSDEmbedded;
import com.github.druk.dnssd.DNSSDException;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.QueryListener;
import com.github.druk.dnssd.ResolveListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BonjourDiscovery {
    private DNSSD dnssd;

    /**
     * Matched by substring against the regType of each browse result and read at callback time, so
     * setServiceType changes filtering at once but changes the browsed type only on the next
     * browse start.
     */
    private String serviceType = "_zentalia._tcp";

    private DeviceCallback listener;

    private DeviceOfflineListener offlineListener;

    private ServiceChangeListener serviceChangeListener;

    /**
     * Filled by serviceResolved from the TXT uuid and drained by serviceLost; a loss for a name
     * with no entry here, or with an empty uuid, is ignored.
     */
    private Map<String, String> uuidByName = new HashMap<>();

    /**
     * elapsedRealtime of the latest browse start; serviceLost uses it to limit restarts to one per
     * 5 s.
     */
    private long startTime = 0L;

    /**
     * The running browse operation, or null when none runs; resolveService and queryDevice also do
     * nothing while it is null, so results arriving after a stop are dropped.
     */
    private DNSSDService mdnsService;

    /**
     * Both flags hold 0 or 1, and browsing needs both at 1. start() sets active, enableNetwork
     * sets networkReady, and stop() clears both, so after stop the network must be enabled again
     * as well.
     */
    private int active = 0;
    private int networkReady = 0;

    // Receives the delayed per-device messages; one that is not cancelled in time marks the device offline.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message what is the uuid hash, so any later removeMessages for that uuid cancels
            // this. The device is unregistered before the listeners run, so they already see it
            // gone; it is reported lost.
            BonjourDevice device = (BonjourDevice) msg.obj;
            String uuid = device.getUuid();
            Logger.logInfo("BonjourSDK", BonjourDiscovery.this.logPrefix() + "deviceName=" + device.getServiceName() + ":device offline");
            ServiceRegistry.unregister(uuid);
            if (BonjourDiscovery.this.listener != null)
                BonjourDiscovery.this.listener.onDeviceLost(device);
            if (BonjourDiscovery.this.offlineListener != null)
                BonjourDiscovery.this.offlineListener.onDeviceOffline(device);
        }
    };

    /**
     * Accepts only an Application instance and throws IllegalArgumentException for null or any
     * other Context.
     */
    public BonjourDiscovery(Context context, DeviceCallback listener) {
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("Context must be your ApplicationContext");
        } else {
            this.listener = listener;
            // This device model uses the embedded daemon instead of the system one.
            if (Build.BRAND.equals("samsung") && Build.MODEL.equals("SM-C7100")) {
                this.dnssd = new DNSSDEmbedded(context, 0L);
            } else {
                this.dnssd = new DNSSDBindable(context);
            }
        }
    }

    /**
     * Second step of discovery: resolves a found service name to host, port and TXT record, then
     * hands the enriched device to queryDevice.
     */
    private synchronized void resolveService(final BonjourDevice device) {
        if (mdnsService == null) {
            return;
        }

        try {
            dnssd.resolve(device.getFlags(), device.getIfIndex(), device.getServiceName(), device.getRegType(), device.getDomain(), new ResolveListener() {
                // The daemon may call back more than once; the flag lets only the first result or
                // failure through, and that callback stops the operation.
                private AtomicBoolean resolved = new AtomicBoolean(false);
                @Override
                public void serviceResolved(DNSSDService service, int flags, int ifIndex, String fullName,
                                            String hostName, int port, Map<String, String> txtRecord) {
                    if (resolved.compareAndSet(false, true)) {
                        service.stop();
                        // A missing TXT record or a missing key falls back to an empty string.
                        String uuid = txtRecord != null && txtRecord.containsKey("uuid") ? txtRecord.get("uuid") : "";
                        uuidByName.put(device.getServiceName(), uuid);
                        // Seeing the device again cancels any pending offline timeout for this
                        // uuid, whether it was armed by scheduleOfflineChecks or by serviceLost.
                        handler.removeMessages(uuid.hashCode());
                        String security = txtRecord != null && txtRecord.containsKey("security") ? txtRecord.get("security") : "";
                        String bootid = txtRecord != null && txtRecord.containsKey("bootid") ? txtRecord.get("bootid") : "";
                        BonjourDevice.Builder builder = new BonjourDevice.Builder(device);
                        builder.setFullName(fullName);
                        builder.setHostName(hostName);
                        builder.setPort(port);
                        builder.setTxtRecord(txtRecord);
                        builder.setUuid(uuid);
                        builder.setSecurity(security);
                        builder.setBootId(bootid);
                        BonjourDevice resolvedService = builder.build();
                        queryDevice(resolvedService);
                    }
                }

                public void operationFailed(DNSSDService service, int errorCode) {
                    if (resolved.compareAndSet(false, true)) {
                        service.stop();
                        Logger.logError("BonjourSDK", logPrefix() + "resolve operationFailed errorCode:" + errorCode + "  " + service.toString());
                    }
                }
            });
        } catch (DNSSDException e) {
            e.printStackTrace();
            Logger.logError("BonjourSDK", logPrefix() + "resolve DNSSDException:" + e.getLocalizedMessage());
        }
    }

    // Arms an offline timeout of 15 s for every cached device; a device seen again cancels its own.
    private void scheduleOfflineChecks() {
        if (this.active == 1 && this.networkReady == 1) {
            List<BonjourDevice> cache = ServiceRegistry.getAll();
            if (cache != null && cache.size() > 0)
                for (int i = 0; i < cache.size(); i++) {
                    BonjourDevice device = cache.get(i);
                    // Removing first keeps at most one pending timeout per uuid when this runs
                    // again before 15 s have passed.
                    this.handler.removeMessages(device.getUuid().hashCode());
                    Message msg = this.handler.obtainMessage(device.getUuid().hashCode());
                    msg.obj = device;
                    this.handler.sendMessageDelayed(msg, 15000L);
                }
        }
    }

    /**
     * Called when the network comes back: arms offline checks for cached devices, then browses
     * again.
     */
    private void resumeDiscovery() {
        scheduleOfflineChecks();
        startBrowsing();
    }

    private void stopDiscovery() {
        stopMdns();
    }

    /**
     * Returns early if a browse is already running or either flag is not 1; otherwise records
     * startTime and opens the browse, whose callbacks drive resolveService.
     */
    private synchronized void startBrowsing() {
        if (mdnsService != null)
            return;
        if (this.active != 1)
            return;
        if (this.networkReady != 1)
            return;

        try {
            Logger.logInfo("BonjourSDK", logPrefix() + "mDNS start");
            startTime = SystemClock.elapsedRealtime();
            mdnsService = dnssd.browse(serviceType, new BrowseListener() {
                public void serviceFound(DNSSDService service, int flags, int ifIndex, String serviceName, String regType, String domain) {
                    // Substring match rather than equality, so any regType that contains the
                    // configured type passes.
                    if (regType.contains(serviceType)) {
                        BonjourDevice device = new BonjourDevice.Builder(flags, ifIndex, serviceName, regType, domain).build();
                        Logger.logInfo("BonjourSDK", BonjourDiscovery.this.logPrefix() + "deviceName=" + serviceName + device + ":device find");
                        resolveService(device);
                    }
                }

                @Override
                public void serviceLost(DNSSDService service, int flags, int ifIndex, String serviceName, String regType, String domain) {
                    if (!regType.contains(serviceType))
                        return;
                    // remove, not get: a repeated loss for the same name before it resolves again
                    // finds no uuid and returns.
                    String uuid = uuidByName.remove(serviceName);
                    if (TextUtils.isEmpty(uuid))
                        return;
                    Logger.logInfo("BonjourSDK", BonjourDiscovery.this.logPrefix() + "deviceName=" + serviceName + ",flags=" + flags + ": device serviceLost ");
                    // Restarts the browse at most once per 5 s since the last start: started at
                    // 10000 ms, a loss at 16000 ms gives 6000 and restarts, while one at 12000 ms
                    // gives 2000 and does not. stopMdns clears mdnsService so startBrowsing can
                    // reopen it, which also resets startTime.
                    if (startTime > 0 && SystemClock.elapsedRealtime() - startTime >= 5000) {
                        Logger.logInfo("BonjourSDK", logPrefix() + "restart mdns: the interval between both `start` is more than 5s");
                        stopMdns();
                        startBrowsing();
                    }
                    BonjourDevice.Builder builder = new BonjourDevice.Builder(flags, ifIndex, serviceName, regType, domain);
                    builder.setUuid(uuid);
                    BonjourDevice lostService = builder.build();

                    // The device is not dropped yet; it goes offline only if it does not resolve
                    // again within 15 s, because serviceResolved removes this message.
                    handler.removeMessages(uuid.hashCode());
                    Message msg = handler.obtainMessage(uuid.hashCode());
                    msg.obj = lostService;
                    handler.sendMessageDelayed(msg, 15000L);
                }

                public void operationFailed(DNSSDService service, int errorCode) {
                    Logger.logError("BonjourSDK", logPrefix() + "browse operationFailed errorCode:" + errorCode + "  " + service.toString());
                }
            });
        } catch (DNSSDException e) {
            e.printStackTrace();
            Logger.logError("BonjourSDK", logPrefix() + "mDNS start DNSSDException: " + e.getLocalizedMessage());
        }
    }

    /**
     * Stops browsing and clears the registry and the name-to-uuid map; the active and network
     * flags stay as they are.
     */
    public void release() {
        stopMdns();
        ServiceRegistry.clear();
        uuidByName.clear();
    }

    /**
     * Replays every registered device to the listener as onDeviceResolved.
     */
    public void notifyCachedDevices() {
        List<BonjourDevice> cache = ServiceRegistry.getAll();
        if (cache != null) {
            for (BonjourDevice device : cache)
                if (this.listener != null)
                    this.listener.onDeviceResolved(device);
        }
    }

    public void setLogWriter(Logger.LogWriter val) {
        Logger.setWriter(val);
    }

    public void setServiceType(String val) {
        serviceType = val;
    }

    private String logPrefix() {
        return "";
    }

    /**
     * Final step: looks up the host's address record and registers the completed device, choosing
     * which callback to fire by comparing it with the device previously held under its uuid.
     */
    private synchronized void queryDevice(final BonjourDevice device) {
        if (this.mdnsService == null)
            return;

        try {
            // rrtype 1 and rrclass 1 are the DNS A record in class IN, so rdata is expected to
            // hold an IPv4 address.
            this.dnssd.queryRecord(0, device.getIfIndex(), device.getHostName(), 1, 1, new QueryListener() {
                private AtomicBoolean resolved = new AtomicBoolean(false);

                @Override
                public void queryAnswered(DNSSDService service, int flags, int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata, int ttl) {
                    if (resolved.compareAndSet(false, true)) {
                        service.stop();
                        String address = "";
                        try {
                            // getByAddress accepts only 4- or 16-byte arrays; on failure the
                            // address stays empty and the device is still registered.
                            address = InetAddress.getByAddress(rdata).getHostAddress();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            Logger.logError("BonjourSDK", logPrefix() + "queryAnswered getByAddress Exception: " + e.getLocalizedMessage());
                        }
                        BonjourDevice.Builder builder = new BonjourDevice.Builder(device);
                        builder.setFullName(fullName);
                        builder.setRrtype(rrtype);
                        builder.setRrclass(rrclass);
                        builder.setRdata(rdata);
                        builder.setTtl(ttl);
                        builder.setIp(address);
                        builder.setTime(new Date());
                        BonjourDevice resolvedService = builder.build();
                        Logger.logInfo("BonjourSDK", logPrefix() + "deviceName=" + resolvedService.getServiceName() + resolvedService + ":device resolved");
                        // The returned value is treated as the entry held before; null means this
                        // uuid is new and is reported online.
                        BonjourDevice previous = ServiceRegistry.register(resolvedService.getUuid(), resolvedService);
                        if (previous != null) {
                            // An empty stored IP, model or label counts as matching, while the
                            // port must be equal. Example: stored ip empty and port 8080 with new
                            // port 8080 gives onDeviceUpdated; new port 9090 gives onDeviceLost
                            // with the new record, which stays registered.
                            if ((
                                    TextUtils.isEmpty(previous.getIp()) || previous.getIp().equals(resolvedService.getIp())) && previous
                                    .getPort() == resolvedService.getPort() && (
                                    TextUtils.isEmpty(previous.getModel()) || previous.getModel().equals(resolvedService.getModel())) && (
                                    TextUtils.isEmpty(previous.getLabel()) || previous.getLabel().equals(resolvedService.getLabel()))) {
                                Logger.logInfo("BonjourSDK", logPrefix() + "deviceName=" + resolvedService.getServiceName() + resolvedService + ":device ready");
                                if (BonjourDiscovery.this.listener != null)
                                    BonjourDiscovery.this.listener.onDeviceUpdated(resolvedService);
                            } else {
                                Logger.logInfo("BonjourSDK", logPrefix() + "deviceName=" + resolvedService.getServiceName() + resolvedService + ":device update");
                                if (BonjourDiscovery.this.listener != null)
                                    BonjourDiscovery.this.listener.onDeviceLost(resolvedService);
                            }
                        } else {
                            Logger.logInfo("BonjourSDK", logPrefix() + "deviceName=" + resolvedService.getServiceName() + resolvedService + ":device online");
                            if (BonjourDiscovery.this.listener != null)
                                BonjourDiscovery.this.listener.onDeviceResolved(resolvedService);
                        }
                        // Fired for every answered query, whichever branch above ran.
                        if (BonjourDiscovery.this.serviceChangeListener != null)
                            BonjourDiscovery.this.serviceChangeListener.onServiceChanged(resolvedService);
                    }
                }

                // A failed address query is only logged; nothing is registered and no listener is
                // called.
                public void operationFailed(DNSSDService service, int errorCode) {
                    if (resolved.compareAndSet(false, true)) {
                        service.stop();
                        Logger.logInfo("BonjourSDK", logPrefix() + "queryRecord operationFailed errorCode: " + errorCode + "  " + service.toString());
                    }
                }
            });
        } catch (DNSSDException e) {
            e.printStackTrace();
            Logger.logInfo("BonjourSDK", logPrefix() + "queryRecord DNSSDException: " + e.getLocalizedMessage());
        }
    }

    /**
     * Asks the daemon to recheck the cached address record, using the full name, rrtype, rrclass
     * and rdata stored by queryDevice.
     */
    private synchronized int reconfirmDevice(BonjourDevice device) {
        if (dnssd != null)
            dnssd.reconfirmRecord(device.getFlags(), device.getIfIndex(), device.getFullName(), device.getRrtype(), device
                    .getRrclass(), device.getRdata());
        return -1;
    }

    /**
     * Stops only the browse; resolve and query operations already running are not stopped here.
     */
    private synchronized void stopMdns() {
        if (this.mdnsService == null) {
            return;
        }

        try {
            Logger.logInfo("BonjourSDK", logPrefix() + "mDNS stop");
            mdnsService.stop();
            // Clearing the field is what lets startBrowsing open a new browse later.
            mdnsService = null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("BonjourSDK", logPrefix() + "mDNS stop Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Clears both flags, so restarting needs start() and enableNetwork() again; pending offline
     * timeouts stay queued.
     */
    public void stop() {
        if (active == 0) {
            return;
        }

        active = 0;
        networkReady = 0;
        stopMdns();
    }

    /**
     * Browsing begins here only if the network is already enabled; otherwise enableNetwork starts
     * it later.
     */
    public void start() {
        if (active == 1) {
            return;
        }

        active = 1;
        scheduleOfflineChecks();
        startBrowsing();
    }

    /**
     * An unknown uuid does nothing.
     */
    public void reconfirmById(String uuid) {
        BonjourDevice device = ServiceRegistry.find(uuid);
        if (device != null) {
            reconfirmDevice(device);
        }
    }

    /**
     * Stops the browse but keeps the registry and any pending offline timeouts.
     */
    public void disableNetwork() {
        if (networkReady == 0)
            return;

        networkReady = 0;

        stopDiscovery();
    }

    /**
     * Sets the flag and resumes discovery, which browses only if start() has also been called.
     */
    public void enableNetwork(String ssid, String password) {
        if (networkReady == 1)
            return;

        networkReady = 1;

        resumeDiscovery();
    }

    /**
     * Writes to static Options fields, so the values apply process-wide; null options leave them
     * unchanged.
     */
    public void applyOptions(Options options) {
        if(options == null) {
            return;
        }

        Options.strictMode = options.isConnected();
        Options.verboseLogging = options.isActive();
    }
}
