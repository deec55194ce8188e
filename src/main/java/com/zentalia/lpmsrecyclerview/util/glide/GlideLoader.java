/*
 * Builds one Glide request per call from an ImageLoadConfig: loadImage picks a resource or URL
 * source, and load applies animation, rounding, placeholder, error image, size and cache settings
 * before sending the result either into the view or to a BitmapLoadingListener. All requests go
 * through a single lazily created application-wide RequestManager. A null config falls back to
 * defaultConfig.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.utils.glide.BitmapLoadingListener;

import java.util.Collections;

/**
 * Loads an image (a resource or a URL) into a view with Glide, as an ImageLoadConfig says; with a
 * listener, the bitmap goes to the listener instead of the view.
 */
public class GlideLoader {
    /**
     * Shared and reassignable: replacing it changes every later load that passes a null config.
     */
    public static ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder().build();
    /**
     * Created on first use and reused for every later load; only read or written inside the
     * synchronized accessor.
     */
    private static RequestManager requests;

    // The application-wide request manager, as Glide.with(applicationContext) gives it.
    private static synchronized RequestManager requests(Context context) {
        if (requests == null) {
            // Built from the application context, not the caller's; the lifecycle lambda starts
            // each listener as soon as it is added and the tree lambda reports no child managers,
            // so requests are not paused or cleared by any screen's lifecycle.
            requests = new RequestManager(context.getApplicationContext(), LifecycleListener::onStart, Collections::emptySet);
        }
        return requests;
    }

    public static void loadImage(Context context, ImageView view, int resId, ImageLoadConfig config, BitmapLoadingListener listener) {
        load(context, view, requests(context).load(resId), config, listener);
    }

    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config, BitmapLoadingListener listener) {
        load(context, view, requests(context).load(url), config, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void load(Context context, ImageView view, DrawableTypeRequest<?> request, ImageLoadConfig config,
                             final BitmapLoadingListener listener) {
        if (config == null) config = defaultConfig;
        GenericRequestBuilder builder;
        // A listener forces the bitmap branch, because the SimpleTarget below takes a Bitmap; in
        // that branch crossFade is ignored, so a default config plus a listener loads without a
        // fade.
        if (config.isAsBitmap() || listener != null) {
            BitmapTypeRequest<?> bitmap = request.asBitmap();
            if (config.isRoundedCorners()) bitmap.transform(new RoundedCorners(context, config.getRoundedCornersRadius()));
            builder = bitmap;
        } else {
            // dontAnimate is set explicitly when crossFade is off, so the drawable appears without
            // Glide's default fade.
            if (config.isCrossFade()) request.crossFade();
            else request.dontAnimate();
            if (config.isRoundedCorners()) request.bitmapTransform(new RoundedCorners(context, config.getRoundedCornersRadius()));
            builder = request;
        }
        // A resource id of 0 means none, so placeholder and error images are applied only for
        // non-zero ids.
        if (config.getPlaceHolderResId() != 0) builder.placeholder(config.getPlaceHolderResId());
        if (config.getErrorResId() != 0) builder.error(config.getErrorResId());
        // Without a size Glide sizes the image to the target.
        if (config.getSize() != null) builder.override(config.getSize().width, config.getSize().height);
        builder.diskCacheStrategy(config.getDiskCacheStrategy().strategy);
        builder.skipMemoryCache(config.isSkipMemoryCache());
        // With a listener the view argument is not used at all; only the listener hears success or
        // failure.
        if (listener == null) {
            builder.into(view);
            return;
        }
        builder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                listener.onSuccess(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onError();
            }
        });
    }

    /**
     * Draws the source into a new same-size ARGB_8888 bitmap through a clamped shader, so pixels
     * outside the rounded rectangle stay transparent; outWidth and outHeight are not used and no
     * pooled bitmap is taken.
     */
    private static class RoundedCorners extends BitmapTransformation {
        private final int radius;

        RoundedCorners(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Part of Glide's cache key, so transforms with equal radii share cached results;
            // radius 8 gives "RoundedCorners8".
            return "RoundedCorners" + radius;
        }
    }
}
