package com.zentalia.lpmsrecyclerview.util.glide;

/** TEMP (issue 3 owns this class): how an image is loaded. */
public class ImageLoadConfig {
    public enum DiskCache { SOURCE }

    int placeHolderResId;

    public static Builder builderFrom(ImageLoadConfig config) {
        Builder b = new Builder();
        if (config != null) b.config.placeHolderResId = config.placeHolderResId;
        return b;
    }

    public static class Builder {
        final ImageLoadConfig config = new ImageLoadConfig();
        public Builder setSkipMemoryCache(boolean v) { return this; }
        public Builder setCrossFade(boolean v) { return this; }
        public Builder setPlaceHolderResId(int id) { config.placeHolderResId = id; return this; }
        public Builder setDiskCacheStrategy(DiskCache d) { return this; }
        public Builder setRoundedCorners(boolean v) { return this; }
        public Builder setRoundedCornersRadius(int r) { return this; }
        public ImageLoadConfig build() { return config; }
    }
}
