/*
 * Binds one DeviceItem through DeviceItemAdapter and waits for the cover and backdrop to be
 * applied to the holder's views. setUp makes the device the current one, because the default
 * images are shown only while a speaker is chosen. tearDown resets the static
 * AppConfig.useShapeBackground, which one test turns on. The first two tests load a real PNG or a
 * missing file by file URI, and the third runs the blur runnables by hand to inspect the shape
 * backdrops.
 */
package com.galsaza.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.galsaza.HiFly.R;
import com.galsaza.app.MainActivity;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import config.AppConfig;
import config.ColorConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** A speaker row's cover and blurred backdrop, loaded through DeviceImageListener and BlurImageListener. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceCoverTest {
    private Activity activity;
    private DeviceItem device;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        device = new DeviceItem();
        device.uuid = "cover-0001";
        device.Name = "Den";
        // WAApplication.instance is shared, so each test starts with this device as the chosen
        // one.
        WAApplication.instance.currentDevice = device;
    }

    @After
    public void tearDown() {
        // A static flag outlives the test, so it is reset here for the next one.
        AppConfig.useShapeBackground = false;
    }

    private DeviceItemAdapter.ItemViewHolder bind() {
        DeviceItemAdapter adapter = new DeviceItemAdapter(activity);
        adapter.setDevices(Collections.singletonList(device));
        // A bare FrameLayout serves as the parent, and view type 0 is the only type bound here.
        DeviceItemAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms and idles the main looper on each round so results posted back from
        // loader threads are applied; after 10 seconds it stops and fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void rowShowsTheCoverOverItsBlurredCopy() throws Exception {
        Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        // The cover is written to a temporary PNG and passed as a file URI, so the load reads real
        // image bytes without a network.
        File file = File.createTempFile("cover", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        device.devInfoExt.albumInfo.albumArtURI = file.toURI().toString();

        DeviceItemAdapter.ItemViewHolder holder = bind();
        await(() -> holder.coverImage.getDrawable() != null && holder.blurImage.getDrawable() != null);

        Bitmap shown = ((BitmapDrawable) holder.coverImage.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        // The cover is shown at its full 64 pixels, with its red kept.
        assertEquals(Color.RED, shown.getPixel(32, 32));
        Bitmap blurred = ((BitmapDrawable) holder.blurImage.getDrawable()).getBitmap();
        // The backdrop comes back 16 pixels wide, a quarter of 64, and a single-colour image stays
        // red at its centre (8, 8) after blurring.
        assertEquals(16, blurred.getWidth());
        assertEquals(Color.RED, blurred.getPixel(8, 8));
        assertEquals(View.VISIBLE, holder.blurImage.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheDefaultsOnlyWhileASpeakerIsChosen() throws Exception {
        // A file URI that does not exist makes the load fail, which should put the default cover
        // in place.
        device.devInfoExt.albumInfo.albumArtURI = new File("/nonexistent/cover.png").toURI().toString();
        DeviceItemAdapter.ItemViewHolder holder = bind();
        await(() -> holder.coverImage.getDrawable() != null && holder.shadowView.getVisibility() == View.VISIBLE);
        // Comparing constant states checks that the drawable came from device_default_cover, even
        // though getDrawable() returns a separate instance.
        assertSame(activity.getResources().getDrawable(R.drawable.device_default_cover).getConstantState(),
                holder.coverImage.getDrawable().getConstantState());
        assertNotNull(holder.blurImage.getDrawable());
        // The failed load also gives the row's first child a bitmap background.
        assertTrue(holder.itemLayout.getChildAt(0).getBackground() instanceof BitmapDrawable);

        // With no chosen speaker and an empty URI nothing is loaded, so one idle is enough to
        // check that no cover was set and the backdrop is hidden.
        WAApplication.instance.currentDevice = null;
        device.devInfoExt.albumInfo.albumArtURI = "";
        DeviceItemAdapter.ItemViewHolder ignored = bind();
        ShadowLooper.idleMainLooper();
        assertNull(ignored.coverImage.getDrawable());
        assertEquals(View.GONE, ignored.blurImage.getVisibility());
    }

    @Test
    public void shapeBackdropsKeepTheirOwnColours() throws Exception {
        AppConfig.useShapeBackground = true;
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        DeviceItemAdapter adapter = new DeviceItemAdapter(activity);
        DeviceItemAdapter.ItemViewHolder loaded = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        DeviceItemAdapter.ItemViewHolder failed = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        // Both runnables run on the test thread, the failed one first; checking it after the
        // loaded one has run shows that the later colour change did not reach it.
        new ShowDefaultBlurRunnable(new BlurImageListener(adapter, device, failed, R.drawable.device_default_cover)).run();
        new ShowBlurredBitmapRunnable(new BlurImageListener(adapter, device, loaded, R.drawable.device_default_cover), cover, activity).run();

        // The loaded holder's mask carries the fixed colour 0xB3000000, while the failed holder
        // keeps ColorConfig.selectedBgColor and hides its mask.
        assertEquals(0xB3000000, ((GradientDrawable) loaded.maskView.getBackground()).getColor().getDefaultColor());
        assertEquals(ColorConfig.selectedBgColor, ((GradientDrawable) failed.blurImage.getBackground()).getColor().getDefaultColor());
        assertEquals(View.GONE, failed.maskView.getVisibility());
        assertTrue(loaded.blurImage.getBackground() instanceof BitmapDrawable);
    }
}
