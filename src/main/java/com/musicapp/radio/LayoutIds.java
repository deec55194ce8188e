package com.musicapp.radio;

import com.galsaza.HiFly.R;

/** Row layouts of the music lists. */
public final class LayoutIds {
    public static final int item_lpr_intact = R.layout.item_lpr_intact;
    public static final int item_lpr_reveal = R.layout.item_lpr_reveal;
}
