/*
 * Binds one row that shows a section of tracks: the title, a nested list of up to four tracks and
 * a "more" link. The nested list reuses PlayListAdapter in "Intact" mode, so each nested row
 * becomes a TrackViewHolder. The link pushes FragZentaliaRadioIndex with the full list onto the
 * Fragment passed to the constructor.
 */
package com.musicapp.radio.viewholder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.radio.ItemIds;
import com.musicapp.radio.adapter.PlayListAdapter;
import com.musicapp.radio.factory.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class RevealViewHolder extends BaseViewHolder {
    private Fragment fragment;
    private TextView headerTitle;
    private TextView moreLink;
    private RecyclerView headerList;

    public RevealViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        Log.i("RevealViewHolder", "create");
        this.fragment = fragment;
        headerTitle = itemView.findViewById(ItemIds.item_lpr_reveal_header_title);
        moreLink = itemView.findViewById(ItemIds.item_lpr_reveal_header_more);
        headerList = itemView.findViewById(ItemIds.item_lpr_reveal_header_rv);
    }

    @Override
    public void bind(LPPlayMusicList musicList, int index) {
        // A recycled row drops the previous section first, so the early returns leave it empty.
        headerTitle.setText("");
        headerList.setAdapter(null);
        moreLink.setOnClickListener(null);
        if (musicList==null)return;
        if (musicList.getHeader()==null)return;
        if (musicList.getList()==null||musicList.getList().isEmpty())return;
        headerTitle.setText(musicList.getHeader().getHeadTitle());
        List<LPPlayMusicList> musicLists = new ArrayList<>();
        // Serializing and parsing back yields a separate object, so trimming preview's tracks
        // leaves musicList and the list opened by the "more" link untouched.
        LPPlayMusicList  preview = GsonUtil.fromJson(GsonUtil.toJson(musicList),LPPlayMusicList.class );
        // The preview shows at most the first four tracks
        if (musicList.getList().size() > 4) {
            preview.getList().clear();
            preview.getList().addAll(musicList.getList().subList(0, 4));
        }
        musicLists.add(preview);
        // Each bind creates a new nested adapter in "Intact" mode, so every nested row is one
        // track of preview.
        PlayListAdapter playListAdapter = new PlayListAdapter(new ViewHolderFactory(fragment), "Intact");
        // The nested list gets a new vertical layout manager on every bind, built from the
        // fragment's context.
        headerList.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        playListAdapter.setMusicLists(musicLists);
        headerList.setAdapter(playListAdapter);
        moreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local name hides the field, so the host fragment is reached through
                // RevealViewHolder.this.fragment.
                FragZentaliaRadioIndex fragment=new FragZentaliaRadioIndex();
                fragment.setMusicList(musicList);
                FragmentNavigator.addFragment(RevealViewHolder.this.fragment,fragment,true);
            }
        });
    }
}
