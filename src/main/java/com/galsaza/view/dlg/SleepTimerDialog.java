/*
 * Builds a full-width popup in code with one centred choice for each entry of MINUTES, the first
 * being off. Tapping a choice dismisses the popup, then asks DeviceSettingAction to set the
 * current speaker's shutdown time in seconds. Only a failure is reported, as a toast; a success
 * shows nothing.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.ResultCallback;
import com.skin.SkinResources;

import config.ColorConfig;

import java.util.Map;

/** Sets the current speaker's sleep timer: off, or a number of minutes. */
public class SleepTimerDialog extends PopupWindow {
    /**
     * 0 shows the off label and is sent as 0 seconds; the others are minutes, e.g. 90 is sent as
     * 5400 seconds.
     */
    private static final int[] MINUTES = {0, 15, 30, 60, 90};

    public SleepTimerDialog(final Context context, View parent) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ColorConfig.gradientEndColor);
        // 16dp of padding in pixels, e.g. 48px at density 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final int minutes : MINUTES) {
            TextView choice = new TextView(context);
            choice.setText(minutes == 0 ? SkinResources.getString("playmore_sleep_off")
                    : String.format(SkinResources.getString("playmore_sleep_minutes"), minutes));
            choice.setTextColor(ColorConfig.textColor);
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(padding, padding, padding, padding);
            choice.setOnClickListener(v -> {
                dismiss();
                // The context must be an Activity, since the cast is needed for the failure toast.
                setSleepTime((Activity) context, minutes * 60);
            });
            layout.addView(choice);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key and touch focus while shown.
        setFocusable(true);
    }

    private static void setSleepTime(final Activity activity, int seconds) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no current speaker a choice only closes the popup.
        if (device == null) return;
        DeviceSettingAction.setShutdownTime(device, seconds, new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                WAApplication.instance.showToast(activity, true, SkinResources.getString("fail"));
            }

            @Override
            public void onSuccess(Map map) {
            }
        });
    }
}
