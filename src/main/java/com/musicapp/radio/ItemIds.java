/*
 * Republishes six view ids from the app's R class so that list code reads them from one place.
 * Three ids carry the reveal-header prefix and three the row-item prefix.
 */
package com.musicapp.radio;

import com.galsaza.HiFly.R;

/** View ids inside the music-list rows. */
public final class ItemIds {
    public static final int item_lpr_reveal_header_title = R.id.item_lpr_reveal_header_title;
    public static final int item_lpr_reveal_header_more = R.id.item_lpr_reveal_header_more;
    public static final int item_lpr_reveal_header_rv = R.id.item_lpr_reveal_header_rv;
    public static final int lpr_item_icon = R.id.lpr_item_icon;
    public static final int lpr_item_title = R.id.lpr_item_title;
    public static final int lpr_item_more = R.id.lpr_item_more;
}
