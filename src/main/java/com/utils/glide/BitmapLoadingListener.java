package com.utils.glide;

import android.graphics.Bitmap;

/** Hears the outcome of an image load that hands the bitmap on instead of showing it. */
public interface BitmapLoadingListener {
    void onError();

    void onSuccess(Bitmap bitmap);
}
