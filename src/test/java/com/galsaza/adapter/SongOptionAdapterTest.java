/*
 * Builds two SongOptionItems that share one icon, one disabled and one enabled, and reads back the
 * rows that SongOptionAdapter.getView makes for them. Disabled rows must show a grey title and a
 * dimmed icon, and enabled rows the content colour on both. A row view handed back for reuse must
 * take on the state of its new option.
 */
package com.galsaza.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.HiFly.R;
import com.galsaza.app.MainActivity;
import com.galsaza.model.SongOptionItem;

import config.ColorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongOptionAdapterTest {
    private static SongOptionItem option(String title, boolean enabled) {
        SongOptionItem item = new SongOptionItem();
        // Both options use the same icon resource, which lets the test see whether dimming one
        // copy leaks into another.
        item.icon_ID = R.drawable.playmore_radio_icon;
        item.strTitle = title;
        item.bEnable = enabled;
        return item;
    }

    /**
     * Draws the drawable into a 24 by 24 bitmap and reads pixel (12, 12), so a tint shows up as
     * the colour at the icon's centre.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    @Test
    public void listsOptionsWithTintedIconsAndGreysTheDisabledOnes() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SongOptionAdapter adapter = new SongOptionAdapter(activity);
        adapter.setSongOptions(Arrays.asList(option("Play next", false), option("Add to queue", true)));
        FrameLayout parent = new FrameLayout(activity);

        View disabled = adapter.getView(0, null, parent);
        View enabled = adapter.getView(1, null, parent);
        assertEquals(2, adapter.getCount());

        TextView disabledTitle = disabled.findViewById(R.id.vtitle);
        assertEquals("Play next", disabledTitle.getText().toString());
        assertEquals(Color.GRAY, disabledTitle.getCurrentTextColor());
        // A disabled icon is dimmed to alpha 125 out of 255.
        assertEquals(125, ((ImageView) disabled.findViewById(R.id.vicon)).getDrawable().getAlpha());

        TextView enabledTitle = enabled.findViewById(R.id.vtitle);
        assertEquals(ColorConfig.contentColor, enabledTitle.getCurrentTextColor());
        Drawable icon = ((ImageView) enabled.findViewById(R.id.vicon)).getDrawable();
        assertEquals(255, icon.getAlpha());
        assertEquals(ColorConfig.contentColor, centre(icon));
        // dimming one row leaves the icon itself as it is for other rows and screens
        assertEquals(255, activity.getResources().getDrawable(R.drawable.playmore_radio_icon).getAlpha());

        // a reused row takes the state of its new option
        View reused = adapter.getView(1, disabled, parent);
        // Passing the disabled row as convertView for the enabled option must reset both the text
        // colour and the icon alpha.
        assertEquals(ColorConfig.contentColor, ((TextView) reused.findViewById(R.id.vtitle)).getCurrentTextColor());
        assertEquals(255, ((ImageView) reused.findViewById(R.id.vicon)).getDrawable().getAlpha());
    }
}
