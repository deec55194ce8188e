/*
 * Discovers network services of one DNS-SD type and reports each as a ZentaLiaService carrying its
 * IPv4 address. Data flows through three chained steps: a browse finds a service name,
 * resolveService turns it into host, port and TXT record, and queryAddress looks up the host's A
 * record and hands the finished object to the DeviceCallback. browseService doubles as the on/off
 * switch, because every step returns early while it is null. The lookups set tracks pending
 * resolves and queries so shutdown can cancel them. Call restartBrowsing to begin and shutdown to
 * end; browseService and lookups are touched only inside synchronized methods.
 */
package com.renlelor.discovery;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.renlelor.log.Logger;
import com.renlelor.model.ZentaLiaService;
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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BonjourBrowser {

    /**
     * Chosen once in the constructor and used for every browse, resolve and query.
     */
    private final DNSSD dnssd;
    /**
     * May be null; queryAddress checks it before reporting a resolved device.
     */
    private DeviceCallback listener;
    /**
     * Non-null while a browse is running: startBrowsing sets it and stopBrowsing clears it.
     * resolveService and queryAddress do nothing while it is null, so results arriving after
     * shutdown start no new lookups.
     */
    private DNSSDService browseService;
    // Running resolves and address queries; each is stopped after its first result or at shutdown.
    private final Set<DNSSDService> lookups = new HashSet<>();
    /**
     * Starts as "_zentalia._tcp" and is replaced by restartBrowsing; it is the type browsed, the
     * substring filter in serviceFound and serviceLost, and part of every log tag.
     */
    private String serviceType;


    public BonjourBrowser(Context context, DeviceCallback listener) {

        // Requires the Application object itself, not an Activity or other Context; null also
        // fails here with IllegalArgumentException.
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("Context must be your ApplicationContext");
        }

        this.serviceType = "_zentalia._tcp";//默认值
        this.listener = listener;

        // One specific brand and model pair gets the embedded DNSSD engine; every other device
        // uses the bindable variant.
        if (Build.BRAND.equals("samsung") && Build.MODEL.equals("SM-C7100")) {
            dnssd = new DNSSDEmbedded(context, 0L);//dnssd嵌入模式
        } else {
            dnssd = new DNSSDBindable(context);//dnssd绑定模式
        }
    }

    /**
     * Stops the browse first, then every pending resolve and query, then forgets them; returns at
     * once if browsing never started or was already stopped.
     */
    private synchronized void stopBrowsing() {

        if (null == browseService) {
            return;
        }
        try {
            Logger.logInfo("BonjourDebug", getLogTag() + "mDNS stop");
            browseService.stop();//停止服务
            for (DNSSDService lookup : lookups) lookup.stop();
            lookups.clear();
            browseService = null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("BonjourDebug", getLogTag() + "mDNS stop Exception:" + e.getLocalizedMessage());
        }
    }

    private synchronized void startBrowsing() {

        // Ignores repeated starts, so at most one browse handle is held at a time.
        if (browseService != null) {
            return;
        }
        try {
            Logger.logInfo("BonjourDebug", getLogTag() + "mDNS start");
            browseService = dnssd.browse(serviceType, new BrowseListener() {

                @Override
                public void operationFailed(DNSSDService service, int errorCode) {

                    Logger.logError("BonjourDebug", getLogTag() + "browse operationFailed errorCode:" + errorCode + "  " + service.toString());
                }

                @Override
                public void serviceFound(DNSSDService service, int flags, int ifIndex, String serviceName, String regType, String domain) {

                    // This is a substring test, so a reply type such as "_zentalia._tcp." with a
                    // trailing dot still passes.
                    if (!regType.contains(serviceType)) {
                        return;
                    }

                    // Only the five browse-level fields are known at this point; later steps copy
                    // this object through the builder's copy constructor and add to it.
                    ZentaLiaService zentaLiaServiceFound = new ZentaLiaService.ZentaLiaServiceBuilder(flags, ifIndex, serviceName, regType, domain).build();
                    Logger.logInfo("BonjourDebug", getLogTag() + "deviceName=" + serviceName + zentaLiaServiceFound + ":device find");
                    resolveService(zentaLiaServiceFound);//解析mDNS服务
                }

                @Override
                public void serviceLost(DNSSDService service, int flags, int ifIndex, String serviceName, String regType, String domain) {

                    // Lost services pass the same type filter but are only logged; no
                    // DeviceCallback method is called.
                    if (!regType.contains(serviceType)) {
                        return;
                    }

                    Logger.logInfo("BonjourDebug", getLogTag() + "deviceName=" + serviceName + ":device offline");
                }
            });
        } catch (DNSSDException e) {
            // A failed browse call leaves browseService null, so a later restartBrowsing can try
            // again.
            e.printStackTrace();
            Logger.logError("BonjourDebug", getLogTag() + "mDNS start DNSSDException: " + e.getLocalizedMessage());
        }
    }

    /**
     * Starts a resolve for one found service and records its handle in lookups, so stopBrowsing
     * can cancel it while it is still pending.
     */
    private synchronized void resolveService(ZentaLiaService zentaLiaServiceFound) {
        if (null == browseService) {
            return;
        }
        try {
            lookups.add(dnssd.resolve(zentaLiaServiceFound.getFlags(), zentaLiaServiceFound.getIfIndex(), zentaLiaServiceFound.getServiceName(), zentaLiaServiceFound.getRegType(), zentaLiaServiceFound.getDomain(), new ResolveListener() {

                // Guards against more than one callback: compareAndSet(false, true) succeeds only
                // for the first success or failure, so the lookup is stopped and queryAddress is
                // called at most once per resolve.
                private AtomicBoolean resolved = new AtomicBoolean(false);

                @Override
                public void operationFailed(DNSSDService service, int errorCode) {

                    if (resolved.compareAndSet(false, true)) {
                        stopLookup(service);
                        Logger.logError("BonjourDebug", getLogTag() + "resolve operationFailed errorCode:" + errorCode + "  " + service.toString());
                    }
                }

                @Override
                public void serviceResolved(DNSSDService service, int flags, int ifIndex, String fullName, String hostName, int port, Map<String, String> txtRecord) {

                    if (resolved.compareAndSet(false, true)) {
                        stopLookup(service);
                        // Copies the found service and adds full name, host name, port and TXT
                        // map, then hands the new object to the address query.
                        ZentaLiaService.ZentaLiaServiceBuilder zentaLiaServiceResolved = new ZentaLiaService.ZentaLiaServiceBuilder(zentaLiaServiceFound);
                        zentaLiaServiceResolved.setFullName(fullName);
                        zentaLiaServiceResolved.setHostName(hostName);
                        zentaLiaServiceResolved.setPort(port);
                        zentaLiaServiceResolved.setTxtRecord(txtRecord);
                        queryAddress(zentaLiaServiceResolved.build());
                    }
                }
            }));
        } catch (DNSSDException e) {
            e.printStackTrace();
            Logger.logError("BonjourDebug", getLogTag() + "resolve DNSSDException:" + e.getLocalizedMessage());
        }
    }

    /**
     * Sets the type before starting; if a browse is already running, startBrowsing returns at once
     * and that browse keeps its type, so call shutdown first to switch types.
     */
    public void restartBrowsing(String regServiceType) {

        this.serviceType = regServiceType;
        startBrowsing();
    }

    public void shutdown() {
        stopBrowsing();
    }

    /**
     * Looks up the resolved host name on the interface the resolve reported; the returned handle
     * joins lookups just as a resolve handle does.
     */
    private synchronized void queryAddress(ZentaLiaService zentaLiaServiceResolved) {

        if (browseService == null) {
            return;
        }
        try {
            // record type 1 (A), record class 1 (IN)
            lookups.add(dnssd.queryRecord(0, zentaLiaServiceResolved.getIfIndex(), zentaLiaServiceResolved.getHostName(), 1, 1, new QueryListener() {

                // Same first-callback-wins guard as in resolveService, so each query reports to
                // the listener at most once.
                private AtomicBoolean answered = new AtomicBoolean(false);

                @Override
                public void queryAnswered(DNSSDService service, int flags, int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata, int ttl) {

                    if (answered.compareAndSet(false, true)) {
                        stopLookup(service);

                        String ip = "";
                        try {
                            ip = InetAddress.getByAddress(rdata).getHostAddress();//(IP V4)
                        } catch (UnknownHostException e) {//未知地址异常
                            e.printStackTrace();
                            Logger.logError("BonjourDebug", getLogTag() + "queryAnswered getByAddress Exception: " + e.getLocalizedMessage());
                        }

                        ZentaLiaService.ZentaLiaServiceBuilder zentaLiaServiceResolvedQueried = new ZentaLiaService.ZentaLiaServiceBuilder(zentaLiaServiceResolved);
                        // The answer's record name replaces the full name set by the resolve; the
                        // time stamp records when the address arrived.
                        zentaLiaServiceResolvedQueried.setFullName(fullName);
                        zentaLiaServiceResolvedQueried.setRrtype(rrtype);
                        zentaLiaServiceResolvedQueried.setRrclass(rrclass);
                        zentaLiaServiceResolvedQueried.setRdata(rdata);
                        zentaLiaServiceResolvedQueried.setTtl(ttl);
                        zentaLiaServiceResolvedQueried.setIp(ip);
                        zentaLiaServiceResolvedQueried.setTime(new Date());
                        ZentaLiaService zentaLiaServiceFinal = zentaLiaServiceResolvedQueried.build();

                        Logger.logInfo("BonjourDebug", getLogTag() + "deviceName=" + zentaLiaServiceFinal.getServiceName() + zentaLiaServiceFinal + ":device resolved");

                        // With no callback set, a resolved device is only logged.
                        if (null != listener) {
                            listener.onDeviceResolved(zentaLiaServiceFinal);
                        }
                    }
                }

                @Override
                public void operationFailed(DNSSDService service, int errorCode) {

                    if (answered.compareAndSet(false, true)) {
                        stopLookup(service);
                        Logger.logInfo("BonjourDebug", getLogTag() + "queryRecord operationFailed errorCode: " + errorCode + "  " + service.toString());
                    }
                }
            }));
        } catch (DNSSDException e) {
            e.printStackTrace();
            Logger.logInfo("BonjourDebug", getLogTag() + "queryRecord DNSSDException: " + e.getLocalizedMessage());
        }
    }

    /**
     * Called from the lookup callbacks; removing a handle that stopBrowsing has already cleared
     * does nothing.
     */
    private synchronized void stopLookup(DNSSDService lookup) {
        lookup.stop();
        lookups.remove(lookup);
    }

    private String getLogTag() {
        // Reads the current serviceType, e.g. "(regType:_zentalia._tcp) ", so logs from older
        // lookups show whatever type is set now.
        return "(regType:" + serviceType + ") ";
    }
}
