package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.widget.ImageView;

/** TEMP (issue 3 owns this class). */
public class GlideImageLoader {
    public static ImageLoadConfig defaultConfig = new ImageLoadConfig();

    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config, Object listener) {
        view.setImageResource(config.placeHolderResId);
    }
}
