/*
 * Builds the whole page in code: a clickable vertical LinearLayout holding a title TextView and a
 * RecyclerView filled by a PlayListAdapter. The two setters only store values, and onCreateView
 * reads them once, so they must be called before the view is created; later calls do not change a
 * page already shown. When both setters have been used, the rows come from the sections while the
 * title still prefers the single list's header.
 */
package com.zentalia.linkplayradioui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.HiFly.R;
import com.musicapp.radio.adapter.PlayListAdapter;
import com.musicapp.radio.factory.ViewHolderFactory;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.Collections;
import java.util.List;

/**
 * The page of one whole section: its title, then one row per track; or, given sections, a title
 * and one row per section (its title, its first tracks and a link to all of them).
 */
public class FragZentaliaRadioIndex extends Fragment {
    private LPPlayMusicList musicList;
    private String sectionsTitle;
    private List<LPPlayMusicList> sections;

    public void setMusicList(LPPlayMusicList musicList) {
        this.musicList = musicList;
    }

    /**
     * Takes precedence over setMusicList for the rows: once sections is non-null the adapter gets
     * it and the "Reveal" mode, whatever musicList holds.
     */
    public void setSections(String title, List<LPPlayMusicList> sections) {
        this.sectionsTitle = title;
        this.sections = sections;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getContext().getColor(R.color.lists_page_background));
        // A clickable root consumes touches, so taps on empty parts of this page do not reach the
        // page it is added over in the same container.
        root.setClickable(true);
        TextView title = new TextView(getContext());
        title.setTextSize(20);
        // The single list's header title wins; without a list or header the sections title is
        // shown, and when that is null too the title stays empty.
        if (musicList != null && musicList.getHeader() != null) {
            title.setText(musicList.getHeader().getHeadTitle());
        } else {
            title.setText(sectionsTitle);
        }
        root.addView(title);
        RecyclerView tracks = new RecyclerView(getContext());
        tracks.setLayoutManager(new LinearLayoutManager(getContext()));
        PlayListAdapter adapter = new PlayListAdapter(new ViewHolderFactory(this), sections == null ? "Intact" : "Reveal");
        // Three cases: the sections as given; otherwise the single list wrapped as a one-element
        // immutable list; or null when neither setter was called.
        adapter.setMusicLists(sections != null ? sections : musicList == null ? null : Collections.singletonList(musicList));
        tracks.setAdapter(adapter);
        root.addView(tracks, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
