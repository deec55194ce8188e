package com.zentalia.lpmsrecyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** A row of a music-list RecyclerView; bind shows the row at index of the given list. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(LPPlayMusicList musicList, int index);
}
