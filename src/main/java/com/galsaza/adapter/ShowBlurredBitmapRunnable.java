/*
 * Runs on the main thread with a loaded bitmap and blurs it through ImageBlurUtil for the row
 * background. When the blur returns null, no view is changed.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.views.view.blur.ImageBlurUtil;
import com.galsaza.HiFly.R;
import com.galsaza.app.WAApplication;

import config.AppConfig;

class ShowBlurredBitmapRunnable implements Runnable {
    private final BlurImageListener listener;
    private final Bitmap bitmap;
    private final Activity activity;

    ShowBlurredBitmapRunnable(BlurImageListener listener, Bitmap bitmap, Activity activity) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bmp = ImageBlurUtil.blur(bitmap, activity);
        if(bmp!=null){
            listener.holder.blurImage.setVisibility(View.VISIBLE);
            if (listener.holder.maskView != null) listener.holder.maskView.setVisibility(View.VISIBLE);
            // In shape mode the blurred bmp only decides whether to proceed. The mask gets a
            // recoloured item_slected_bg shape with a fixed ARGB colour, and the original bitmap
            // goes to setBlurBackground. In light style the target is itemLayout's second child,
            // otherwise it is blurImage. Without shape mode, blurImage shows bmp.
            if(AppConfig.useShapeBackground)
            {
                // mutate() gives this drawable its own state, so setColor does not recolour other
                // drawables loaded from the same resource.
                GradientDrawable shapeDrawable = (GradientDrawable) WAApplication.resources.getDrawable(R.drawable.item_slected_bg).mutate();
                shapeDrawable.setColor(Color.parseColor("#B3000000"));
                if (listener.holder.maskView != null) listener.holder.maskView.setBackground(shapeDrawable);

                if (AppConfig.lightStyle) {
                    listener.adapter.setBlurBackground(bitmap, listener.holder.itemLayout.getChildAt(1));
                } else {
                    listener.adapter.setBlurBackground(bitmap, listener.holder.blurImage);
                }

            }

            else listener.holder.blurImage.setImageBitmap(bmp);
        }

    }


}
