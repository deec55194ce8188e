/*
 * Checks StatisticManager, a singleton that registers the device with the statistics cloud and
 * sends events whose actions are on the allow-list set by that registration. Events that have to
 * wait are kept in a local database. Immediate reports run on mNowReportThread and delayed ones on
 * mDelayReportThread, which the tests drain by submitting an empty task; private state is read or
 * set by reflection. A CloudStandIn, started once for the class, records registrations, events,
 * upload requests and stored objects, and the hifly.cloud.url property points the library at it.
 * Each test starts once the registration from the application's start has been handled.
 */
package com.zentalia.statisticslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.MessageStatistic;
import com.zentalia.statisticslibrary.bean.MusicServiceBean;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;
import com.zentalia.statisticslibrary.utils.DBHelper;
import com.zentalia.statisticslibrary.utils.StatisticsDBHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.CloudStandIn;

/** The app starts the library (WAApplication.onCreate) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {
    /**
     * Shared by all tests; its registrations and events are cleared after each test, but its
     * allow-list and stored objects stay.
     */
    private static CloudStandIn standIn;
    /**
     * One shared manager, so state such as debug mode or activityCount carries from test to test.
     */
    private final StatisticManager manager = StatisticManager.getInstance();
    private Application app;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new CloudStandIn(0, "hifly-access-key", "hifly-secret-key");
        // NOT_LISTED is not among these, which the second test relies on.
        standIn.allowedActions.addAll(Arrays.asList("DELAY_TEST", "TEST_EVENT"));
        standIn.start();
        System.setProperty("hifly.cloud.url", standIn.url());
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
        System.setProperty("hifly.cloud.url", "http://127.0.0.1:9");
    }

    /** The start's registration has come back: config saved, allow-list set. */
    @Before
    public void ready() throws Exception {
        app = RuntimeEnvironment.getApplication();
        await("registration", () -> !standIn.registrations.isEmpty() && !(boolean) field("isAwsMsgRequesting"));
    }

    @After
    public void clear() {
        // Emptied so the next test's ready waits for a registration made in that test, not one
        // left from this.
        standIn.registrations.clear();
        standIn.events.clear();
    }

    private Object field(String name) {
        try {
            // Private fields are read straight off the singleton; a missing field fails the test
            // as an AssertionError.
            Field f = StatisticManager.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the tasks handed to that executor so far have run. */
    private void drain(String executor) throws Exception {
        ((ExecutorService) field(executor)).submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Polls every 20 ms for up to 10 s of wall time; it does not idle the main looper, so it only
     * suits work done on the manager's own threads.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    private List<JsonObject> events(String action) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : standIn.events) {
            if (action.equals(e.get("action").getAsString())) found.add(e);
        }
        return found;
    }

    private JsonObject awaitEvent(String action) throws InterruptedException {
        await(action, () -> !events(action).isEmpty());
        return events(action).get(0);
    }

    private static List<String> modules(JsonObject event) {
        List<String> modules = new ArrayList<>();
        // A setup trace's steps sit in data.payload; only their module names are compared.
        for (JsonElement step : event.getAsJsonObject("data").getAsJsonArray("payload")) {
            modules.add(step.getAsJsonObject().get("module").getAsString());
        }
        return modules;
    }

    @Test
    public void startRegistersTheDeviceAndReportsOpenForegroundAndBackground() throws Exception {
        // The registration made by this test's application start.
        JsonObject registration = standIn.registrations.get(0);
        assertEquals("hifly-android", registration.get("appId").getAsString());
        assertEquals("HiFly", registration.get("appName").getAsString());
        assertEquals("1", registration.get("versionCode").getAsString());
        String uuid = registration.get("uuid").getAsString();
        // The uuid is 16 lowercase hex characters, and the OPEN_APP below must carry the same one,
        // so it is kept across starts.
        assertTrue(uuid, uuid.matches("[0-9a-f]{16}"));

        // the next start has the config at hand, so its OPEN_APP is sent
        manager.init(app, "hifly-android", "1.0", null);
        assertEquals(uuid, awaitEvent("OPEN_APP").get("uuid").getAsString());
        // a process starts with no activity; earlier tests in this JVM may have left theirs started
        Field count = StatisticManager.class.getDeclaredField("activityCount");
        count.setAccessible(true);
        // Set to 0 so the activity below counts as the first one started and produces the
        // foreground edge.
        count.setInt(manager, 0);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // FOREGROUND_APP carries origin "android"; stopping the only activity then sends
        // BACKGROUND_APP at level INFO.
        assertEquals("android", awaitEvent("FOREGROUND_APP").get("origin").getAsString());
        activity.pause().stop();
        assertEquals("INFO", awaitEvent("BACKGROUND_APP").get("level").getAsString());

        // a label given as plain text has no resource id
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // With labelRes 0, init has to take nonLocalizedLabel as the app name.
        info.labelRes = 0;
        info.nonLocalizedLabel = "HiFly Lite";
        manager.init(app, "hifly-android", "1.0", null);
        assertEquals("HiFly Lite", field("mAppName"));
    }

    @Test
    public void eventsOfAllowedActionsAreSentAndDelayedOnesInBatchesOfTwenty() throws Exception {
        // The refused action is queued first; draining mNowReportThread after MUSIC_SERVICE has
        // arrived makes sure its turn has passed before the checks.
        manager.ReportRecord_now("INFO", "NOT_LISTED", null);
        manager.startPlayMusic(new MusicServiceBean("1", "dev-1", "user-1", "3.2", "Tidal"));
        JsonObject music = awaitEvent("MUSIC_SERVICE");
        assertEquals("dev-1", music.get("deviceUid").getAsString());
        // The device id is at the top level of the event, the service name in data.source.
        assertEquals("Tidal", music.getAsJsonObject("data").get("source").getAsString());
        drain("mNowReportThread");
        assertTrue(events("NOT_LISTED").isEmpty());
        StatisticsDBHelper db = new StatisticsDBHelper(DBHelper.me(app));
        // The refused event is not kept in the "now" table either, so it is never retried.
        assertTrue("a refused action is dropped", db.queryAllLocalEventData("now").isEmpty());

        // offline, an event waits in the database for the half-hourly check
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the event can't be sent; the earlier NetworkInfo is kept to
        // restore.
        network.setActiveNetworkInfo(null);
        manager.ReportRecord_now("INFO", "TEST_EVENT", null);
        drain("mNowReportThread");
        assertTrue(events("TEST_EVENT").isEmpty());
        network.setActiveNetworkInfo(online);
        // Thirty minutes of looper time fire the half-hourly check, which sends the waiting
        // TEST_EVENT now that the network is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        awaitEvent("TEST_EVENT");

        for (int i = 0; i < 19; i++) {
            manager.ReportRecord_delay("INFO", "DELAY_TEST", null);
            Thread.sleep(2); // one row per millisecond: the insert time is the row's key
        }
        drain("mDelayReportThread");
        // Nineteen delayed events stay in the database; the 20th makes a batch, so all 20 are sent
        // and the delay table is emptied.
        assertTrue(events("DELAY_TEST").isEmpty());
        manager.ReportRecord_delay("INFO", "DELAY_TEST", null);
        drain("mDelayReportThread");
        assertEquals(20, events("DELAY_TEST").size());
        assertTrue(db.queryAllLocalEventData("delay").isEmpty());
    }

    private static BLEConnectModel bleStep(String level, String module, String payload) {
        BLEConnectModel step = new BLEConnectModel();
        step.setLevel(level);
        step.setModule(module);
        step.setPayload(payload);
        return step;
    }

    private static ActionMoudleBean directStep(String module) {
        ActionMoudleBean step = new ActionMoudleBean();
        step.setLevel("INFO");
        step.setModule(module);
        step.setPayload("");
        return step;
    }

    @Test
    public void setupTracesReportTheirStepsAndClearOnlyTheirOwnCache() throws Exception {
        // Sets the device id that the following reports carry as deviceUid.
        manager.SetNowOptionDevice("dev-7");
        manager.AddModule(bleStep("INFO", "startSearch", ""));
        manager.AddModule(bleStep("WARNING", "weakSignal", "-80"));
        manager.AddModule(bleStep("INFO", "version", "{\"version\":\"4.1\"}"));
        manager.ReportRecord_now("INFO", "BLEConnectSuccess", null);
        JsonObject ble = awaitEvent("BLEConnectSuccess");
        // startSearch is not in the payload; although reported at INFO, the event carries level
        // WARNING and module "version" from the recorded steps, and destVersion from the version
        // step's JSON payload.
        assertEquals(Arrays.asList("weakSignal", "version"), modules(ble));
        assertEquals("WARNING", ble.get("level").getAsString());
        assertEquals("version", ble.get("module").getAsString());
        assertEquals("dev-7", ble.get("deviceUid").getAsString());
        assertEquals("4.1", ble.getAsJsonObject("data").get("destVersion").getAsString());

        manager.AddMoudle_Direct(directStep("startConnectDirect"));
        manager.AddMoudle_Direct(directStep("connectAP"));
        MessageStatistic joined = new MessageStatistic();
        joined.setType("phoneJoinedAp");
        // The notice becomes a step named by its type, appended after the direct steps.
        manager.notifyDirectLink(joined);
        // A BLE step added before the direct report, to show that report leaves the BLE cache
        // alone.
        manager.AddModule(bleStep("INFO", "scan", ""));
        manager.ReportRecord_now("INFO", "DirectLinkSuccess", null);
        JsonObject direct = awaitEvent("DirectLinkSuccess");
        // startConnectDirect is not in the payload, only connectAP and phoneJoinedAp.
        assertEquals(Arrays.asList("connectAP", "phoneJoinedAp"), modules(direct));
        StatisticsDBHelper db = new StatisticsDBHelper(DBHelper.me(app));
        // The direct step table is emptied while the BLE step "scan" stays.
        assertTrue(db.queryAllDirectModelData().isEmpty());
        assertEquals("scan", db.queryAllModelData().get(0).getModule());
    }

    @Test
    public void feedbackLogIsEncryptedZippedAndPutInTheBucketWithItsMail() throws Exception {
        List<String> failures = new CopyOnWriteArrayList<>();
        Map<String, String> result = new HashMap<>();
        // One count for the first call's failure and one for the second call's success.
        CountDownLatch done = new CountDownLatch(2);
        OnUpLoadLogListener listener = new OnUpLoadLogListener() {
            @Override
            public void onSuccess(Map<String, String> map) {
                result.putAll(map);
                done.countDown();
            }

            @Override
            public void onFailed(Exception e) {
                failures.add(e.getMessage());
                done.countDown();
            }
        };
        manager.beginUpload(new HashMap<>(), listener);
        // A map without logType fails at once through onFailed with "null log type", before any
        // upload.
        assertEquals(Arrays.asList("null log type"), failures);
        failures.clear();

        File log = new File(app.getFilesDir(), "feedback.log");
        Files.write(log.toPath(), "speaker lost\n".getBytes(StandardCharsets.UTF_8));
        Map<String, String> info = new HashMap<>();
        info.put("logType", "feedback");
        info.put("uuid", "user-3");
        // FILE_PATH names the log to send; EMAIL_MSG carries subject, content and an empty
        // recipients value as JSON parameters.
        info.put("FILE_PATH", log.getPath());
        info.put("EMAIL_MSG", "json={\"parameter\":[{\"name\":\"content\",\"value\":\"It stops\"},"
                + "{\"name\":\"subject\",\"value\":\"Feedback\"},{\"name\":\"recipients\",\"value\":\"\"}]}");
        manager.beginUpload(info, listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(new ArrayList<>(), failures);
        // The manager writes the confirmation id into the map it was given, and the same id
        // reaches onSuccess.
        String id = info.get("confirmationID");
        assertEquals(id, result.get("confirmationID"));
        assertEquals("feedback", standIn.uploadRequests.get(0).getAsJsonObject("params").get("logType").getAsString());

        String key = result.get("downloadUrl").substring((standIn.url() + "/" + CloudStandIn.BUCKET + "/").length());
        Map<String, String> metadata = standIn.objectMetadata.get(key);
        // Mail fields are stored Base64-encoded in the object's metadata; the content starts with
        // the confirmation id, and the empty recipients value is left out.
        assertEquals("Feedback", new String(Base64.decode(metadata.get("email-subject"), Base64.NO_WRAP)));
        assertTrue(new String(Base64.decode(metadata.get("email-content"), Base64.NO_WRAP)).startsWith("ConfirmationID:" + id));
        assertFalse(metadata.containsKey("email-recipients"));

        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(standIn.objects.get(key)));
        // The zip holds one entry named after the log file.
        ZipEntry entry = zip.getNextEntry();
        assertEquals("feedback.log", entry.getName());
        byte[] sealed = zip.readAllBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The entry's bytes are a 16-byte IV followed by AES/CBC/PKCS5 ciphertext under the
        // library's fixed key; decrypting the rest gives the log text back.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("StatisticsLogKey".getBytes(), "AES"),
                new IvParameterSpec(sealed, 0, 16));
        assertEquals("speaker lost\n", new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8));
        // An UPLOAD_LOG event reports the same confirmation id.
        assertEquals(id, awaitEvent("UPLOAD_LOG").getAsJsonObject("data").get("confirmID").getAsString());
    }

    @Test
    public void debugSwitchRefetchesTheConfigAndShowsDebugLines() throws Exception {
        List<String> lines = new CopyOnWriteArrayList<>();
        // a start with a fresh config makes no request, and leaves a later refetch free to run
        manager.init(app, "hifly-android", "1.0", lines::add);
        manager.getAwsMsg(false);
        await("refetch", () -> standIn.registrations.size() == 2);

        manager.printDebugLog("probe off");
        // Turning debug on refetches the config, a third registration, and lets printDebugLog
        // reach the line sink given to init; the line printed before it is not passed on.
        manager.setSwitchDebug(true, app);
        manager.printDebugLog("probe on");
        await("switched refetch", () -> standIn.registrations.size() == 3);
        assertFalse(lines.contains("probe off"));
        assertTrue(lines.contains("probe on"));
        assertEquals("3.5", manager.getSdkVersion());

        // the next start, with the config still fresh, reports to the debug host
        manager.init(app, "hifly-android", "1.0", lines::add);
        // statisticModel's private host is read by reflection; with debug on, the next init points
        // it at the debug host.
        Field host = field("statisticModel").getClass().getDeclaredField("host");
        host.setAccessible(true);
        assertEquals("https://api-dev.statistics.example", host.get(field("statisticModel")));

        // Even with the database closed, an immediate report is still delivered.
        manager.closeDB();
        manager.ReportRecord_now("INFO", "TEST_EVENT", null);
        assertNotNull(awaitEvent("TEST_EVENT"));
        // Switched back off, since the singleton keeps debug mode for the tests that follow.
        manager.setSwitchDebug(false, app);
    }
}
