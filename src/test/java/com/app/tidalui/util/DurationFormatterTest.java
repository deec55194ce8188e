/*
 * Checks DurationFormatter on seconds: 187 gives 03:07, and 3725 gains an hour field, 01:02:05.
 */
package com.app.tidalui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DurationFormatterTest {
    @Test
    public void formatsMinutesAndHours() {
        assertEquals("03:07", DurationFormatter.formatDuration(187));
        assertEquals("01:02:05", DurationFormatter.formatDuration(3725));
    }
}
