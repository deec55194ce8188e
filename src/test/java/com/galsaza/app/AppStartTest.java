/*
 * Starts the application under Robolectric and checks that WAApplication.instance and
 * WAApplication.me both refer to it and that MainActivity shows the title HiFly.
 */
package com.galsaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.galsaza.HiFly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsTheAppAndShowsTheLauncher() {
        // RuntimeEnvironment.getApplication() is the application Robolectric created, so both
        // static fields must have been set while it was created.
        WAApplication app = (WAApplication) RuntimeEnvironment.getApplication();
        assertSame(app, WAApplication.instance);
        assertSame(app, WAApplication.me);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("HiFly", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
    }
}
