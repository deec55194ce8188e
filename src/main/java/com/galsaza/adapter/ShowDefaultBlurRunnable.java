/*
 * Runs on the main thread after a cover load fails and fills the row background without a loaded
 * bitmap. It uses either a solid shape or a blurred image decoded from the listener's
 * defaultResId.
 */
package com.galsaza.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.views.view.blur.ImageBlurUtil;
import com.galsaza.HiFly.R;
import com.galsaza.app.WAApplication;

import config.AppConfig;
import config.ColorConfig;

class ShowDefaultBlurRunnable implements Runnable {
    private final BlurImageListener listener;

    ShowDefaultBlurRunnable(BlurImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        // In shape mode a mutated item_slected_bg is filled with ColorConfig.selectedBgColor. In
        // light style it goes on itemLayout's second child and blurImage is hidden. Otherwise it
        // goes on blurImage, which is made visible. In both cases the mask is hidden and no blur
        // is computed.
        if(AppConfig.useShapeBackground){
            GradientDrawable shapeDrawable = (GradientDrawable) WAApplication.resources.getDrawable(R.drawable.item_slected_bg).mutate();
            shapeDrawable.setColor(ColorConfig.selectedBgColor);
            if(AppConfig.lightStyle) {
                listener.holder.itemLayout.getChildAt(1).setBackground(shapeDrawable);
                listener.holder.blurImage.setVisibility(View.GONE);
            }else{
                listener.holder.blurImage.setVisibility(View.VISIBLE);
                listener.holder.blurImage.setBackground(shapeDrawable);

            }
            if (listener.holder.maskView != null) listener.holder.maskView.setVisibility(View.GONE);
            return;
        }

        // Without shape mode the default image is decoded and blurred. A successful blur is shown
        // in blurImage together with shadowView, and is also set as the background of itemLayout's
        // first child. A null blur leaves the row unchanged.
        Bitmap defaultBmp = BitmapFactory.decodeResource(WAApplication.resources, listener.defaultResId);
        Bitmap bmp = ImageBlurUtil.blur(defaultBmp, listener.adapter.context);
        if(bmp!=null){
            listener.holder.blurImage.setVisibility(View.VISIBLE);
            listener.holder.shadowView.setVisibility(View.VISIBLE);
            listener.holder.blurImage.setImageBitmap(bmp);
            BitmapDrawable bd = new BitmapDrawable(bmp);
            listener.holder.itemLayout.getChildAt(0).setBackground(bd);
        }

    }
}
