/*
 * Reads OtaConfig from the application's assets and looks up its timeouts by firmware and MCU
 * model. Parses OtaStatus JSON into counters and busy and reboot flags, and reads ProjectConfig
 * values by key.
 */
package com.dalrero.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.utils.ProjectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OTA settings and status, and the project settings, from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class OtaSettingsTest {

    @Test
    public void settingsComeFromTheAssetsAndTheTimingTable() {
        // Firmware and MCU model come from the assets and then serve as the keys of the timing
        // lookup below.
        OtaConfig assets = OtaConfig.loadFromAssets(RuntimeEnvironment.getApplication());
        assertEquals("A98", assets.firmwareVersion);
        assertEquals("MCUB", assets.mcuVersion);

        // The four times are looked up from the firmware and MCU models together.
        OtaConfig timeouts = OtaConfig.loadTimeouts(assets.firmwareVersion, assets.mcuVersion);
        assertEquals(49000, timeouts.firmwareWriteTime);
        assertEquals(57000, timeouts.firmwareRebootTime);
        assertEquals(52000, timeouts.mcuWriteTime);
        assertEquals(60000, timeouts.mcuRebootTime);
        // a firmware model missing from the table still gets its MCU's times
        OtaConfig mcuOnly = OtaConfig.loadTimeouts("A200", "MCUA");
        assertEquals(356000, mcuOnly.mcuWriteTime);
        assertEquals(120000, mcuOnly.mcuRebootTime);

        assertEquals("hifly-android", ProjectConfig.Companion.getInstance().getConfigValue("appid"));
        // An unknown key gives an empty string, not null.
        assertEquals("", ProjectConfig.Companion.getInstance().getConfigValue("no_such_key"));
    }

    @Test
    public void statusParsesItsCountersAndTellsBusyAndRebootDone() {
        // tsize and wsize land in totalSize and writeSize; status 5 counts as busy, status 8 does
        // not.
        OtaStatus status = OtaStatus.fromJson("{\"status\":5,\"tsize\":4096,\"wsize\":1024,\"progress\":25,\"count\":3}");
        assertEquals(5, status.getStatus());
        assertEquals(4096, status.totalSize);
        assertEquals(1024, status.writeSize);
        assertEquals(25, status.getProgress());
        assertTrue(status.isBusy());
        assertFalse(OtaStatus.fromJson("{\"status\":8}").isBusy());
        // A non-numeric status and text that is not JSON both give null instead of throwing.
        assertNull(OtaStatus.fromJson("{\"status\":\"x\"}"));
        assertNull(OtaStatus.fromJson("not json"));

        // Reboot counts as done only once the percentage reaches 100; 99 is not enough.
        status.setRebootPercent(99);
        assertFalse(status.isRebootDone());
        status.setRebootPercent(100);
        assertTrue(status.isRebootDone());
    }
}
