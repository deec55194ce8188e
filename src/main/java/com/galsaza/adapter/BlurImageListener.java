/*
 * Receives the result of a bitmap load for one DeviceItem row and hands the drawing to the main
 * thread of the adapter's Activity. On failure it posts ShowDefaultBlurRunnable, and on success it
 * posts ShowBlurredBitmapRunnable with the bitmap. Both runnables read the adapter, holder, item
 * and defaultResId fields kept here. Neither callback posts anything while WAApplication has no
 * current device.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.utils.glide.BitmapLoadingListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

class BlurImageListener implements BitmapLoadingListener {
    final DeviceItemAdapter adapter;
    final DeviceItemAdapter.ItemViewHolder holder;
    final int defaultResId;
    final DeviceItem item;

    BlurImageListener(DeviceItemAdapter adapter, DeviceItem item, DeviceItemAdapter.ItemViewHolder holder, int defaultResId) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.defaultResId = defaultResId;
    }

    @Override
    public void onError() {
        DeviceItem current = WAApplication.instance.currentDevice;
        if (current == null)
            return;

        // A failure is only drawn when both the current device and this row's item have a
        // non-empty uuid. Otherwise the row keeps what it already shows.
        if (TextUtils.isEmpty(current.uuid))
            return;

        if (TextUtils.isEmpty(item.uuid))
            return;

        Activity activity = (Activity) adapter.context;
        activity.runOnUiThread(new ShowDefaultBlurRunnable(this));
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        DeviceItem current = WAApplication.instance.currentDevice;
        if (item == null || current == null)
            return;

        Activity activity = (Activity) adapter.context;
        if (activity == null)
            return;

        activity.runOnUiThread(new ShowBlurredBitmapRunnable(this,bitmap,activity));
    }
}
