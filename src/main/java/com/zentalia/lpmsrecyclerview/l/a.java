package com.zentalia.lpmsrecyclerview.l;

import android.view.View;

import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;

/** BaseViewHolder under the short name some modules use. */
public abstract class a extends BaseViewHolder {

    public a(View itemView) {
        super(itemView);
    }
}
