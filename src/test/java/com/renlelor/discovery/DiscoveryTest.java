/*
 * Exercises Bonjour-based speaker discovery on the loopback network. A SpeakerStandIn or a raw
 * JmDNS registration advertises, and a BonjourDiscovery or BonjourBrowser finds it; each callback
 * becomes a text line in events, so tests can assert the exact order and count of reports. Network
 * work runs on other threads while callbacks land on the main looper, so every wait goes through
 * waitFor, which keeps idling that looper. Offline timing is checked on Robolectric's virtual
 * clock through ShadowLooper.idleMainLooper with a duration. The last test checks
 * LifecycleMonitor's foreground and background edges with two Robolectric activities.
 */
package com.renlelor.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.galsaza.service.DeviceService;
import com.renlelor.log.Logger;
import com.renlelor.model.ZentaLiaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import standin.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * Filled by the callback and read by the test bodies; JUnit makes a new instance for each
     * test, so lines never carry over between tests.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Messages from the discovery's or Logger's writer, used to wait for internal steps such as
     * serviceLost that no callback reports.
     */
    private final List<String> logs = new ArrayList<>();

    // Other speakers may be on this machine too: each event names the service and its uuid.
    private final DeviceCallback callback = new DeviceCallback() {
        public void onDeviceFound(ZentaLiaService s) {
            // Found lines are recorded so the first test can show that a speaker it resolved never
            // produced one.
            events.add("found " + s.getServiceName() + "/" + s.getUuid());
        }

        public void onDeviceResolved(ZentaLiaService s) {
            events.add("resolved " + s.getServiceName() + "/" + s.getUuid() + " " + s.getIp() + ":" + s.getPort());
        }

        public void onDeviceLost(ZentaLiaService s) {
            events.add("lost " + s.getServiceName() + "/" + s.getUuid());
        }

        public void onDeviceUpdated(ZentaLiaService s) {
            events.add("updated " + s.getServiceName() + "/" + s.getUuid());
        }
    };

    // Callbacks arrive on the main looper; other threads do the network work. Bounded at 60 s.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // The condition is checked before idling, so one that is already true returns at once
        // without running queued main-looper work.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Runs the callbacks that network threads posted to the main looper; without this the
            // condition could never become true.
            ShadowLooper.idleMainLooper();
            // A real sleep gives the background threads time; the deadline is wall-clock time, not
            // the looper's virtual clock.
            Thread.sleep(50);
        }
    }

    @Test
    public void findsASpeakerAndDropsItWhenTheOfflineTimeRunsOut() throws Exception {
        BonjourDiscovery discovery = new BonjourDiscovery(RuntimeEnvironment.getApplication(), callback);
        // A type of its own, so that only this discovery sees the speaker.
        discovery.setServiceType("_zentest._tcp");
        // Captures the discovery's own log lines, so the test can see the loss being noticed
        // before any callback reports it.
        discovery.setLogWriter((tag, message) -> logs.add(message));
        SpeakerStandIn speaker = new SpeakerStandIn("Discovery Den", "disc-1");
        speaker.serviceType = "_zentest._tcp.local.";
        speaker.start();
        try {
            discovery.start();
            discovery.enableNetwork(null, null);
            String resolved = "resolved Discovery Den/disc-1 127.0.0.1:" + speaker.getPort();
            waitFor(() -> events.contains(resolved));

            // Replays the cached speaker to the callback, so the same resolved line must now
            // appear exactly twice.
            discovery.notifyCachedDevices();
            assertEquals(2, events.stream().filter(resolved::equals).count());

            speaker.stopAdvertising();
            // The log line naming the speaker and serviceLost marks when the loss was noticed; the
            // looper time below is counted from here.
            waitFor(() -> logs.stream().anyMatch(line -> line.contains("Discovery Den") && line.contains("serviceLost")));
            // After 14 s of looper time the speaker is still listed, and after one more second the
            // lost callback has fired, so the offline time lies between 14 and 15 s.
            ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
            assertFalse(events.contains("lost Discovery Den/disc-1"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(events.contains("lost Discovery Den/disc-1"));
            // The speaker went straight to resolved; no found line appeared at any point.
            assertFalse(events.contains("found Discovery Den/disc-1"));
        } finally {
            // Runs even when an assert fails, so no discovery or advertiser outlives the test.
            discovery.stop();
            discovery.release();
            speaker.stop();
        }
    }

    @Test
    public void aSpeakerBackOnANewPortStaysListed() throws Exception {
        // DeviceService is the callback here, so the test checks the device list that singleton
        // keeps rather than event lines.
        DeviceService devices = DeviceService.getInstance();
        BonjourDiscovery discovery = new BonjourDiscovery(RuntimeEnvironment.getApplication(), devices);
        discovery.setServiceType("_zenmove._tcp");
        SpeakerStandIn speaker = new SpeakerStandIn("Discovery Loft", "move-1");
        speaker.serviceType = "_zenmove._tcp.local.";
        speaker.start();
        try {
            discovery.start();
            discovery.enableNetwork(null, null);
            waitFor(() -> devices.getDevice("move-1") != null);
            speaker.stop();
            speaker = new SpeakerStandIn("Discovery Loft", "move-1");
            speaker.serviceType = "_zenmove._tcp.local.";
            int port = speaker.start().getPort();
            // Waits until move-1 carries the new port, which shows the return was applied to the
            // existing entry.
            waitFor(() -> devices.getDevice("move-1") != null && devices.getDevice("move-1").port == port);
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            assertNotNull(devices.getDevice("move-1"));
        } finally {
            discovery.stop();
            discovery.release();
            speaker.stop();
        }
    }

    @Test
    public void browserReportsEachResolvedSpeakerOnce() throws Exception {
        // The browser reports straight to the event lines, with no discovery in between.
        BonjourBrowser browser = new BonjourBrowser(RuntimeEnvironment.getApplication(), callback);
        SpeakerStandIn speaker = new SpeakerStandIn("Browser Attic", "browse-1").start();
        try {
            browser.restartBrowsing("_zentalia._tcp");
            // The browser's resolved report carries no uuid, hence "null" in the line.
            String resolved = "resolved Browser Attic/null 127.0.0.1:" + speaker.getPort();
            waitFor(() -> events.contains(resolved));
            browser.shutdown();
            speaker.stopAdvertising();
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            // Exactly one line names the speaker: the resolve, with no found, lost or repeated
            // report.
            assertEquals(List.of(resolved), events.stream().filter(e -> e.contains("Browser Attic")).collect(Collectors.toList()));
        } finally {
            speaker.stop();
        }
    }

    @Test
    public void browserShutdownStopsAResolveStillRunning() throws Exception {
        BonjourBrowser browser = new BonjourBrowser(RuntimeEnvironment.getApplication(), callback);
        // Logger's writer is global, so the finally block sets it back to null.
        Logger.setWriter((tag, message) -> logs.add(message));
        // No TXT record, so its resolve runs for some seconds.
        JmDNS dns = JmDNS.create(InetAddress.getLoopbackAddress(), "browser-cellar");
        dns.registerService(ServiceInfo.create("_zenhold._tcp.local.", "Browser Cellar", 9, ""));
        try {
            browser.restartBrowsing("_zenhold._tcp");
            // The "device find" line shows the resolve has begun; shutting down at this point
            // stops it mid-run.
            waitFor(() -> logs.stream().anyMatch(line -> line.contains("Browser Cellar") && line.contains("device find")));
            browser.shutdown();
            // A second browse of the same type must resolve the service afresh.
            browser.restartBrowsing("_zenhold._tcp");
            waitFor(() -> events.stream().anyMatch(e -> e.startsWith("resolved Browser Cellar")));
            // Two more seconds of wall-clock time, so a report from the stopped resolve would have
            // time to arrive and be counted.
            long until = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > until);
            // Only one resolved line: the resolve stopped by shutdown never reports.
            assertEquals(1, events.stream().filter(e -> e.startsWith("resolved Browser Cellar")).count());
        } finally {
            browser.shutdown();
            Logger.setWriter(null);
            dns.close();
        }
    }

    @Test
    public void lifecycleMonitorReportsOnlyTheEdges() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> edges = new ArrayList<>();
        // Each edge is recorded as a word, so the list shows exactly which transitions fired.
        LifecycleMonitor.observeLifecycle(app, new LifecycleMonitor.ForegroundListener() {
            public void onForeground() {
                edges.add("foreground");
            }

            public void onBackground() {
                edges.add("background");
            }
        });
        // Two activities are set up; together they give the single foreground edge asserted below.
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        // Stopping one of two leaves one started, so no background edge yet.
        a.pause().stop();
        assertEquals(List.of("foreground"), edges);
        // The last started activity stops, which gives the background edge.
        b.pause().stop();
        assertEquals(List.of("foreground", "background"), edges);
        // Starting an activity again with none started gives a second foreground edge.
        a.start();
        assertEquals(List.of("foreground", "background", "foreground"), edges);
    }
}
