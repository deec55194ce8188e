package com.zentalia.lpmsrecyclerview.m;

import android.view.View;

import com.zentalia.lpmsrecyclerview.factory.IViewHolderFactory;
import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;

/** IViewHolderFactory under the short names some modules use: a(String) is getLayoutId, a(View, int) createViewHolder. */
public interface a extends IViewHolderFactory {
    int a(String layoutType);

    com.zentalia.lpmsrecyclerview.l.a a(View view, int viewType);

    @Override
    default int getLayoutId(String mode) {
        return a(mode);
    }

    @Override
    default BaseViewHolder createViewHolder(View view, int layoutId) {
        return a(view, layoutId);
    }
}
