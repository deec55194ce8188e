package com.musicapp.radio;

import com.galsaza.HiFly.R;

/** Title colours of a track row. */
public final class ColorIds {
    public static final int color_lpms_checked = R.color.color_lpms_checked;
    public static final int color_lpms_main_title = R.color.color_lpms_main_title;
}
