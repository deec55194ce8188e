/*
 * Backs a list of song options, building each row from a SongOptionItem's icon resource, title and
 * enabled flag. The list starts empty. setSongOptions replaces it by reference without any
 * refresh, so the caller must notify the list widget. getView reuses recycled rows through a
 * SongOptionViewHolder stored as the view tag. It tints the icon according to the light or dark
 * style setting.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinTintUtils;
import com.galsaza.HiFly.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.SongOptionItem;

import config.AppConfig;
import config.ColorConfig;

import java.util.ArrayList;
import java.util.List;

public class SongOptionAdapter extends BaseAdapter {

    private Context context = null;
    private List<SongOptionItem> songOptions = new ArrayList<>();

    public SongOptionAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setSongOptions(List<SongOptionItem> songOptions) {
        this.songOptions = songOptions;
    }

    public List<SongOptionItem> getSongOptions() {
        return songOptions;
    }

    @Override
    public int getCount() {
        return songOptions == null ? 0 : songOptions.size();
    }

    /**
     * Returns the position itself, not the SongOptionItem. The items are reached through
     * getSongOptions.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SongOptionViewHolder holder;
        if (view == null) {
            holder = new SongOptionViewHolder();
            view = LayoutInflater.from(context).
                    inflate(R.layout.item_song_option, null);
            holder.iconView =  view.findViewById(R.id.vicon);
            holder.titleView =  view.findViewById(R.id.vtitle);
            view.setTag(holder);
        } else {
            holder = (SongOptionViewHolder) view.getTag();
        }

        SongOptionItem itemData = songOptions.get(position);
        Drawable iconDrawable =  WAApplication.instance.getResources().getDrawable(itemData.icon_ID);
        Drawable newDrawable;
        // Light style tints the icon with color_E5000000, and any other style uses
        // ColorConfig.contentColor. If tintDrawable returns null, the view keeps its earlier
        // drawable, which on a recycled row is the previous option's icon.
        if(AppConfig.lightStyle){
            newDrawable  = SkinTintUtils.tintDrawable(WAApplication.instance, iconDrawable,context.getResources().getColor(R.color.color_E5000000));
        }else {
            newDrawable  = SkinTintUtils.tintDrawable(WAApplication.instance, iconDrawable, ColorConfig.contentColor);
        }
        if (newDrawable != null) holder.iconView.setImageDrawable(newDrawable);
        holder.titleView.setText(itemData.strTitle);

        // Disabled options get icon alpha 125 out of 255 and gray text. Enabled options are set
        // back to alpha 255 and contentColor, because a recycled row may still carry the disabled
        // look.
        if (!itemData.bEnable) {
            holder.iconView.getDrawable().setAlpha(125);
            holder.titleView.setTextColor(Color.GRAY);
        }
        else {
            holder.iconView.getDrawable().setAlpha(255);
            holder.titleView.setTextColor(ColorConfig.contentColor);
        }

        return view;
    }

    /**
     * Holds a row's icon and title views, so a recycled row needs no new findViewById calls.
     */
    static class SongOptionViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }
}
