/*
 * Runs on the main thread after a cover load succeeds. With shape backgrounds it first calls
 * restoreItemImage for the row, then puts the loaded bitmap into coverImage.
 */
package com.galsaza.adapter;

import android.graphics.Bitmap;

import config.AppConfig;

class ImageSuccessRunnable implements Runnable {
    private final DeviceImageListener listener;
    private final Bitmap bitmap;

    ImageSuccessRunnable(DeviceImageListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if(AppConfig.useShapeBackground) {
            DeviceItemAdapter.restoreItemImage(listener.adapter, listener.holder, listener.item, null);
        }
        listener.holder.coverImage.setImageBitmap(bitmap);
    }
}
