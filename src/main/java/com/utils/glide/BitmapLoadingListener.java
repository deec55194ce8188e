package com.utils.glide;

import android.graphics.Bitmap;

/** The outcome of loading an image as a bitmap. */
public interface BitmapLoadingListener {
    void onError();

    void onSuccess(Bitmap bitmap);
}
