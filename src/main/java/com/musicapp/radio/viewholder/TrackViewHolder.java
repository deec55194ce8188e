/*
 * Binds one track row: the cover image, a title highlighted when it matches
 * AppConfig.currentTrackId, a menu button and a tap to play. Both actions rebuild a one-track
 * LPPlayMusicList through buildSingleTrackList at click time. Playback goes through
 * AppConfig.playHandler, in a fragment or an activity depending on AppConfig.fragmentMode.
 */
package com.musicapp.radio.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;
import com.zentalia.view.PlayMenuHelper;
import com.musicapp.app.AppContext;
import com.musicapp.config.AppConfig;
import com.musicapp.menu.PlayMenuOptions;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.radio.ColorIds;
import com.musicapp.radio.DrawableIds;
import com.musicapp.radio.ItemIds;

import java.util.ArrayList;
import java.util.List;

public class TrackViewHolder extends BaseViewHolder {
    private Fragment fragment;
    private ImageView icon;
    private TextView title;
    private ImageView moreButton;
    private View rootView;
    private ImageLoadConfig imageConfig;
    public TrackViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        initImageConfig();
        this.fragment = fragment;
        icon = itemView.findViewById(ItemIds.lpr_item_icon);
        title = itemView.findViewById(ItemIds.lpr_item_title);
        moreButton = itemView.findViewById(ItemIds.lpr_item_more);
        rootView = itemView;
    }

    // Copies a single track into its own list, titled with the track name
    private LPPlayMusicList buildSingleTrackList(LPPlayMusicList musicList,int index) {
        LPPlayMusicList musicSingleTrackList=new LPPlayMusicList();
        musicSingleTrackList.setAccount(musicList.getAccount());
        LPPlayHeader header=GsonUtil.fromJson(GsonUtil.toJson(musicList.getHeader()),LPPlayHeader.class);
        List<LPPlayItem> items=new ArrayList<>();
        LPPlayItem item= GsonUtil.fromJson(GsonUtil.toJson(musicList.getList().get(index)),LPPlayItem.class);
        if (item!=null){
            if (header!=null)header.setHeadTitle(item.getTrackName());
        }
        musicSingleTrackList.setHeader(header);
        items.add(item);
        musicSingleTrackList.setList(items);
        musicSingleTrackList.setIndex(1);
        return musicSingleTrackList;
    }

    /**
     * Called before the views are found. Images load with rounded corners of radius 20 and a
     * cross-fade, show the placeholder drawable while loading, and keep the source image in the
     * disk cache.
     */
    private void initImageConfig(){
        ImageLoadConfig.Builder builder = ImageLoadConfig.builderFrom(GlideImageLoader.defaultConfig);
        builder.setSkipMemoryCache(false);
        builder.setCrossFade(true);
        builder.setPlaceHolderResId(DrawableIds.lpms_normal_img);
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        builder.setRoundedCorners(true);
        builder.setRoundedCornersRadius(20);
        imageConfig = builder.build();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(LPPlayMusicList musicList, int index) {
        if (musicList == null) return;
        if (musicList.getList() == null) return;
        // index is the adapter position, which stays within this list because the intact adapter's
        // row count is this list's size.
        LPPlayItem item = musicList.getList().get(index);
        GlideImageLoader.loadImage(AppContext.getInstance().getContext(), icon, item.getTrackImage(), imageConfig, null);
        title.setText(item.getTrackName());
        // A track is highlighted only when both ids are non-empty and match regardless of letter
        // case. The else branch resets the color, so a recycled row does not stay highlighted.
        if (!TextUtils.isEmpty(item.getTrackId()) && !TextUtils.isEmpty(AppConfig.currentTrackId) && item.getTrackId().equalsIgnoreCase(AppConfig.currentTrackId)) {
            title.setTextColor(AppConfig.context.getColor(ColorIds.color_lpms_checked));
        } else {
            title.setTextColor(AppConfig.context.getColor(ColorIds.color_lpms_main_title));
        }
        // The listeners capture this bind's list and index, and each rebind replaces them.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayMenuOptions options = new PlayMenuOptions();
                options.showType = 8;
                options.favoriteType = 8;
                PlayMenuHelper.showMenu(fragment, buildSingleTrackList(musicList,index), options);
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no play handler set, a tap does nothing. The activity path also passes the
                // track id, which the fragment path does not.
                if (AppConfig.playHandler != null) {
                    if (AppConfig.fragmentMode) {
                        AppConfig.playHandler.playInFragment(fragment, buildSingleTrackList(musicList,index));
                    } else {
                        AppConfig.playHandler.playInActivity(fragment.getActivity(), buildSingleTrackList(musicList,index), item.getTrackId());
                    }
                }
            }
        });
    }
}
