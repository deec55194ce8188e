/*
 * Runs MainActivity against three SpeakerStandIn speakers found by discovery and checks the device
 * list rows as the speakers' state changes. The first test follows one path: discovery and
 * grouping, then a tap that opens EnterPINActivity and stores the PIN. It goes on to choose
 * another speaker, push a playback change through DeviceService.onDeviceUpdated, and stop a
 * speaker from advertising. waitFor polls the main looper until a condition holds. The second test
 * checks the source rule of the DeviceSessionStore singleton.
 */
package com.galsaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.HiFly.R;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.DeviceSessionStore;
import com.galsaza.view.pagesmsccontent.EnterPINActivity;
import com.renlelor.log.Logger;
import com.renlelor.registry.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    // Discovery and the speakers' answers come from other threads; bounded at 60 s.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // After the condition holds, 100 ms more of looper time lets the UI work posted in
        // response run before the caller asserts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Finds the on-screen row whose name text equals the given name; a row that is not a child of
     * the list is not found, and null means no row.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.item_play_other_device_name)).getText())) return row;
        }
        return null;
    }

    @Test
    public void launcherListsTheSpeakersAndATapChoosesOneWithItsPin() throws Exception {
        List<String> logs = new CopyOnWriteArrayList<>();
        // Log lines are collected so the test can later wait for the serviceLost message; the
        // writer is reset in finally.
        Logger.setWriter((tag, message) -> logs.add(message));
        SpeakerStandIn study = new SpeakerStandIn("List Study", "list-1");
        study.device.devInfoExt.dlnaPlayStatus = "PLAYING";
        SpeakerStandIn hall = new SpeakerStandIn("List Hall", "list-2");
        // Setting the hall's master_uuid to the study's upnp_uuid groups the hall under the study.
        hall.device.devStatus.master_uuid = study.device.devStatus.upnp_uuid;
        SpeakerStandIn kitchen = new SpeakerStandIn("List Kitchen", "list-3");
        study.start();
        hall.start();
        kitchen.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.main_devices)).getChildAt(0);
            DeviceService devices = DeviceService.getInstance();
            // Rows can only be checked once DeviceService knows all three uuids.
            waitFor(() -> devices.getDevice("list-1") != null && devices.getDevice("list-2") != null && devices.getDevice("list-3") != null);

            // The hall is grouped under the study, which plays.
            View row = row(list, "List Study");
            assertNotNull(row);
            // A grouped speaker has no row of its own, and the study's row counts it as +1.
            assertNull(row(list, "List Hall"));
            TextView count = row.findViewById(R.id.item_play_other_device_num);
            assertEquals(View.VISIBLE, count.getVisibility());
            assertEquals("+1", count.getText().toString());
            // The state view is visible because the study's dlnaPlayStatus is PLAYING.
            assertEquals(View.VISIBLE, row.findViewById(R.id.item_play_other_device_state).getVisibility());

            // The tap both makes list-1 the current device and starts EnterPINActivity, which is
            // read here from the shadow application's started intents.
            row.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(EnterPINActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("list-1", WAApplication.instance.currentDevice.uuid);
            // The PIN screen is built from the started intent, so it receives that intent's
            // extras.
            EnterPINActivity pin = Robolectric.buildActivity(EnterPINActivity.class, started).setup().get();
            ((EditText) pin.findViewById(R.id.pin_input)).setText("4711");
            pin.findViewById(R.id.pin_ok).performClick();
            assertTrue(pin.isFinishing());
            // Confirming stores the typed PIN as the session token for list-1 and finishes the
            // screen.
            assertEquals("4711", DeviceSessionStore.INSTANCE.getToken("list-1"));

            // Rebinding the list shows the chosen speaker's name in green_btn_bg.
            list.getAdapter().notifyDataSetChanged();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            TextView name = row(list, "List Study").findViewById(R.id.item_play_other_device_name);
            assertEquals(activity.getColor(R.color.green_btn_bg), name.getCurrentTextColor());

            // The kitchen is chosen and the study stops: each row redrawn shows its own speaker.
            row(list, "List Kitchen").performClick();
            study.device.devInfoExt.dlnaPlayStatus = "STOPPED";
            // The new status is pushed through onDeviceUpdated with the registry's entry for
            // list-1, and the test then waits for it to reach DeviceService.
            devices.onDeviceUpdated(ServiceRegistry.find("list-1"));
            waitFor(() -> "STOPPED".equals(devices.getDevice("list-1").devInfoExt.dlnaPlayStatus));
            // The study still counts the grouped hall after it stops.
            assertEquals("+1", ((TextView) row(list, "List Study").findViewById(R.id.item_play_other_device_num)).getText().toString());
            for (String speaker : new String[]{"List Study", "List Kitchen"}) {
                View shown = row(list, speaker);
                boolean chosen = speaker.equals("List Kitchen");
                // The count is hidden on the chosen kitchen row and shown on the study row, and
                // neither row shows the playing state now.
                assertEquals(chosen ? View.GONE : View.VISIBLE, shown.findViewById(R.id.item_play_other_device_num).getVisibility());
                assertEquals(View.GONE, shown.findViewById(R.id.item_play_other_device_state).getVisibility());
                assertEquals(activity.getColor(chosen ? R.color.green_btn_bg : R.color.discovery_row_text),
                        ((TextView) shown.findViewById(R.id.item_play_other_device_name)).getCurrentTextColor());
            }

            // After the study stops advertising, the test waits for a log line naming it with
            // serviceLost, then advances the looper 15 seconds so that any delayed work can run
            // before the row is expected to be gone.
            study.stopAdvertising();
            waitFor(() -> logs.stream().anyMatch(line -> line.contains("List Study") && line.contains("serviceLost")));
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            assertNull(row(list, "List Study"));
        } finally {
            // The writer and the speakers are released even when an assertion fails.
            Logger.setWriter(null);
            study.stop();
            hall.stop();
            kitchen.stop();
        }
    }

    @Test
    public void sourceThreeCountsAsTwoUntilOobeIsCleared() {
        DeviceSessionStore store = DeviceSessionStore.INSTANCE;
        // The store is a singleton, so this test relies on no earlier code having cleared OOBE.
        assertTrue(store.isOobe());
        store.setSource("3");
        // While OOBE is set, a source of 3 is read back as 2; after clearOobe it is kept as 3.
        assertEquals("2", store.getSource());
        store.clearOobe();
        store.setSource("3");
        assertEquals("3", store.getSource());
    }
}
