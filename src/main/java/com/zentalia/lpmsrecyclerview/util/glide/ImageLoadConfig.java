/*
 * Immutable set of nine load settings that GlideLoader reads through the getters. A config is made
 * only by Builder.build, and parseBuilder or builderFrom turns an existing config back into a
 * Builder, so a variant is made by copying, changing one setting and building again. OverrideSize
 * and the DiskCache enum are the two value types the settings use.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** How GlideLoader loads one image; built from a Builder, which can start from another config. */
public class ImageLoadConfig {
    private final boolean crossFade;
    private final boolean asBitmap;
    private final boolean skipMemoryCache;
    private final boolean roundedCorners;
    private final int roundedCornersRadius;
    private final int placeHolderResId;
    private final int errorResId;
    /**
     * Null means no override; GlideLoader calls override only when this is set.
     */
    private final OverrideSize size;
    private final DiskCache diskCacheStrategy;

    private ImageLoadConfig(Builder builder) {
        crossFade = builder.crossFade;
        asBitmap = builder.asBitmap;
        skipMemoryCache = builder.skipMemoryCache;
        roundedCorners = builder.roundedCorners;
        roundedCornersRadius = builder.roundedCornersRadius;
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        size = builder.size;
        diskCacheStrategy = builder.diskCacheStrategy;
    }

    /**
     * Copies all nine fields into a fresh Builder, so a caller can change one setting and build a
     * new config while this one stays as it is; the OverrideSize is shared, and its fields are
     * final.
     */
    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder builder = new Builder();
        builder.crossFade = config.crossFade;
        builder.asBitmap = config.asBitmap;
        builder.skipMemoryCache = config.skipMemoryCache;
        builder.roundedCorners = config.roundedCorners;
        builder.roundedCornersRadius = config.roundedCornersRadius;
        builder.placeHolderResId = config.placeHolderResId;
        builder.errorResId = config.errorResId;
        builder.size = config.size;
        builder.diskCacheStrategy = config.diskCacheStrategy;
        return builder;
    }

    /**
     * Same result as parseBuilder under a second name.
     */
    public static Builder builderFrom(ImageLoadConfig config) {
        return parseBuilder(config);
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public int getRoundedCornersRadius() {
        return roundedCornersRadius;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public OverrideSize getSize() {
        return size;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * Width and height go straight to Glide's override; nothing here checks their sign or zero.
     */
    public static class OverrideSize {
        public final int width;
        public final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Maps each constant to Glide's strategy of the same name; GlideLoader reads the
     * package-private strategy field when building a request.
     */
    public enum DiskCache {
        ALL(DiskCacheStrategy.ALL), NONE(DiskCacheStrategy.NONE), SOURCE(DiskCacheStrategy.SOURCE), RESULT(DiskCacheStrategy.RESULT);

        final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }
    }

    public static class Builder {
        /**
         * Only crossFade starts true and diskCacheStrategy starts at RESULT; every other setting
         * starts false, 0 or null, so new Builder().build() gives a cross-fading, result-cached
         * load with no placeholder, error image, size override or rounding.
         */
        private boolean crossFade = true;
        private boolean asBitmap;
        private boolean skipMemoryCache;
        /**
         * Rounding is applied whenever this flag is set, whatever the radius; with radius 0 the
         * transform still runs and draws square corners.
         */
        private boolean roundedCorners;
        private int roundedCornersRadius;
        private int placeHolderResId;
        private int errorResId;
        private OverrideSize size;
        private DiskCache diskCacheStrategy = DiskCache.RESULT;

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }

        public Builder setRoundedCornersRadius(int roundedCornersRadius) {
            this.roundedCornersRadius = roundedCornersRadius;
            return this;
        }

        public Builder setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setSize(OverrideSize size) {
            this.size = size;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so the builder can be
         * reused and later setter calls do not reach configs built earlier.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
