/*
 * Runs on the main thread after a cover load fails. With shape backgrounds it first calls
 * restoreItemImage for the row, then shows defaultResId in coverImage.
 */
package com.galsaza.adapter;

import config.AppConfig;

class ImageErrorRunnable implements Runnable {
    private final DeviceImageListener listener;

    ImageErrorRunnable(DeviceImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(AppConfig.useShapeBackground) {
            DeviceItemAdapter.restoreItemImage(listener.adapter, listener.holder, listener.item, null);
        }
        listener.holder.coverImage.setImageResource(listener.defaultResId);
    }
}
