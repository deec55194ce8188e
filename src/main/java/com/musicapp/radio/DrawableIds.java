package com.musicapp.radio;

import com.galsaza.HiFly.R;

/** Images of the music lists. */
public final class DrawableIds {
    public static final int lpms_normal_img = R.drawable.lpms_normal_img;
}
