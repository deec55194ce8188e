package com.zentalia.lpmsrecyclerview.util.glide;

/** GlideLoader under the name the track rows use. */
public class GlideImageLoader extends GlideLoader {
}
