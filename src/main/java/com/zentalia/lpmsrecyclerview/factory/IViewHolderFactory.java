package com.zentalia.lpmsrecyclerview.factory;

import android.view.View;

import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;

/** Picks a row layout for a layout type, and the holder for a row layout. */
public interface IViewHolderFactory {
    int getLayoutId(String mode);

    BaseViewHolder createViewHolder(View view, int layoutId);
}
