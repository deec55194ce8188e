/*
 * Stand-in for the DNS-SD library (com.github.druk.dnssd, not served here): the members the app calls,
 * handing on to jmDNS for the real browse, resolve and record query. jmDNS is bound to 127.0.0.1, so
 * discovery stays on this machine. As in the library, results reach the listeners on the main thread
 * and none after stop().
 */
package com.github.druk.dnssd;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.DNSEntry;
import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSQuestion;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.constants.DNSConstants;
import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSRecordType;

public abstract class DNSSD {
    private static final int ERR_UNKNOWN = -65537;
    private static final int ERR_TIMEOUT = -65568;
    private static final long TIMEOUT_MS = 5000;

    private static JmDNS jmdns;
    private static final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "dnssd");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());

    private static synchronized JmDNSImpl jmdns() throws IOException {
        if (jmdns == null) jmdns = JmDNS.create(InetAddress.getLoopbackAddress(), "android");
        return (JmDNSImpl) jmdns;
    }

    private static String qualified(String regType, String domain) {
        if (regType.endsWith(".")) regType = regType.substring(0, regType.length() - 1);
        return regType + "." + (domain == null || domain.isEmpty() ? "local." : domain);
    }

    public DNSSDService browse(final String regType, final BrowseListener listener) throws DNSSDException {
        final JmDNSImpl dns = open();
        final String type = qualified(regType, null);
        final String replyType = type.substring(0, type.length() - "local.".length());
        final Operation op = new Operation();
        final ServiceListener serviceListener = new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                // Flags and interface index are always 0 and the domain is always "local.",
                // whereas the library passes on the values the mDNS daemon reports.
                op.post(() -> listener.serviceFound(op, 0, 0, event.getName(), replyType, "local."));
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                op.post(() -> listener.serviceLost(op, 0, 0, event.getName(), replyType, "local."));
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
            }
        };
        op.onStop = () -> dns.removeServiceListener(type, serviceListener);
        dns.addServiceListener(type, serviceListener);
        return op;
    }

    /** Waits for the service's SRV, address and TXT answers, at most TIMEOUT_MS. */
    public DNSSDService resolve(final int flags, final int ifIndex, final String serviceName, final String regType,
                                final String domain, final ResolveListener listener) throws DNSSDException {
        final JmDNSImpl dns = open();
        final Operation op = new Operation();
        worker.execute(() -> {
            String type = qualified(regType, domain);
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            ServiceInfo info;
            do {
                info = dns.getServiceInfo(type, serviceName, 1000);
            } while ((info == null || !info.getPropertyNames().hasMoreElements()) && System.currentTimeMillis() < end && !op.stopped);
            if (info == null || info.getPort() == 0) {
                // Gives up with ERR_TIMEOUT after TIMEOUT_MS, whereas a library resolve keeps
                // waiting until stop() is called.
                op.post(() -> listener.operationFailed(op, ERR_TIMEOUT));
                return;
            }
            Map<String, String> txt = new HashMap<>();
            for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
                String name = names.nextElement();
                txt.put(name, info.getPropertyString(name));
            }
            final ServiceInfo resolved = info;
            op.post(() -> listener.serviceResolved(op, flags, ifIndex, resolved.getQualifiedName(), resolved.getServer(),
                    resolved.getPort(), txt));
        });
        return op;
    }

    /** Answers an address record (A or AAAA) from jmDNS's cache, asking the network while there is none. */
    public DNSSDService queryRecord(final int flags, final int ifIndex, final String fullName, final int rrtype,
                                    final int rrclass, final QueryListener listener) throws DNSSDException {
        final JmDNSImpl dns = open();
        final Operation op = new Operation();
        worker.execute(() -> {
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            while (!op.stopped && System.currentTimeMillis() < end) {
                DNSRecord record = find(dns, fullName, rrtype, rrclass, null);
                if (record != null) {
                    byte[] rdata = record.getServiceInfo(false).getInetAddresses()[0].getAddress();
                    // Reports one answer and then ends. Only records that carry an address are
                    // ever found, so any other rrtype ends in ERR_TIMEOUT. The library, by
                    // contrast, answers any record type and keeps reporting until stop() is
                    // called.
                    op.post(() -> listener.queryAnswered(op, flags, ifIndex, fullName, rrtype, rrclass, rdata, record.getTTL()));
                    return;
                }
                try {
                    ask(dns, fullName, rrtype, rrclass);
                    Thread.sleep(200);
                } catch (IOException | InterruptedException e) {
                    op.post(() -> listener.operationFailed(op, ERR_UNKNOWN));
                    return;
                }
            }
            op.post(() -> listener.operationFailed(op, ERR_TIMEOUT));
        });
        return op;
    }

    /** Drops the cached record that holds rdata and asks the network again; 0, or an error code. */
    public int reconfirmRecord(int flags, int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata) {
        try {
            JmDNSImpl dns = jmdns();
            DNSRecord record;
            while ((record = find(dns, fullName, rrtype, rrclass, rdata)) != null && dns.getCache().removeDNSEntry(record)) {
            }
            ask(dns, fullName, rrtype, rrclass);
            return 0;
        } catch (IOException e) {
            return ERR_UNKNOWN;
        }
    }

    private static DNSRecord find(JmDNSImpl dns, String name, int rrtype, int rrclass, byte[] rdata) {
        long now = System.currentTimeMillis();
        for (DNSEntry entry : dns.getCache().getDNSEntryList(name, DNSRecordType.typeForIndex(rrtype), DNSRecordClass.classForIndex(rrclass))) {
            DNSRecord record = (DNSRecord) entry;
            InetAddress[] addresses = record.getServiceInfo(false).getInetAddresses();
            if (!record.isExpired(now) && addresses.length > 0
                    && (rdata == null || Arrays.equals(rdata, addresses[0].getAddress()))) return record;
        }
        return null;
    }

    private static void ask(JmDNSImpl dns, String name, int rrtype, int rrclass) throws IOException {
        DNSOutgoing out = new DNSOutgoing(DNSConstants.FLAGS_QR_QUERY);
        out.addQuestion(DNSQuestion.newQuestion(name, DNSRecordType.typeForIndex(rrtype), DNSRecordClass.classForIndex(rrclass), false));
        dns.send(out);
    }

    private static JmDNSImpl open() throws DNSSDException {
        try {
            return jmdns();
        } catch (IOException e) {
            throw new DNSSDException("mDNS not available", e);
        }
    }

    private class Operation implements DNSSDService {
        volatile boolean stopped;
        Runnable onStop;

        void post(Runnable callback) {
            handler.post(() -> {
                if (!stopped) callback.run();
            });
        }

        @Override
        public void stop() {
            stopped = true;
            if (onStop != null) onStop.run();
        }
    }
}
