/*
 * Receives the result of loading a row's cover bitmap and posts the view update to the main thread
 * of the adapter's Activity. It posts ImageErrorRunnable on failure and ImageSuccessRunnable with
 * the bitmap on success. Both runnables read the adapter, holder, item and defaultResId fields
 * kept here. Nothing is posted while WAApplication has no current device. A failure is also
 * dropped when the current device's uuid or the item's uuid is empty.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.utils.glide.BitmapLoadingListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

class DeviceImageListener implements BitmapLoadingListener {
    final DeviceItemAdapter adapter;
    final DeviceItemAdapter.ItemViewHolder holder;
    final int defaultResId;
    final DeviceItem item;

    DeviceImageListener(DeviceItemAdapter adapter,DeviceItem item, DeviceItemAdapter.ItemViewHolder holder, int defaultResId) {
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

        if (TextUtils.isEmpty(current.uuid))
            return;

        if (TextUtils.isEmpty(item.uuid))
            return;

        Activity activity = (Activity) adapter.context;
        activity.runOnUiThread(new ImageErrorRunnable(this));
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        DeviceItem current = WAApplication.instance.currentDevice;
        if (item == null || current == null)
            return;

        Activity activity = (Activity) adapter.context;
        if (activity == null)
            return;

        activity.runOnUiThread(new ImageSuccessRunnable(this, bitmap));
    }
}
