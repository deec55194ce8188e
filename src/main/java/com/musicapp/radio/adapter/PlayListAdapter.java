/*
 * Lists LPPlayMusicList data in a RecyclerView in one of two modes. In "Intact" mode each row is
 * one track of the first list. In any other mode each row is a whole list. The factory supplies
 * the layout for the mode and creates the holder for that layout. setMusicLists must be called
 * before rows are counted or bound.
 */
package com.musicapp.radio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.factory.IViewHolderFactory;
import com.zentalia.lpmsrecyclerview.viewholder.BaseViewHolder;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    private List<LPPlayMusicList> musicLists;
    private IViewHolderFactory factory;
    /**
     * Compared case-insensitively with "Intact", and a null mode counts as not intact.
     */
    private String mode;

    public PlayListAdapter(IViewHolderFactory factory, String mode) {
        this.factory = factory;
        this.mode = mode;
    }

    private boolean isIntactMode(){
        return "Intact".equalsIgnoreCase(mode);
    }

    public void setMusicLists(List<LPPlayMusicList> musicLists) {
        this.musicLists = musicLists;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (musicLists != null) {
            // In intact mode the rows are the tracks of the first list
            if (isIntactMode()) {
                if (!musicLists.isEmpty() && musicLists.get(0) != null && musicLists.get(0).getList() != null) {
                    size = musicLists.get(0).getList().size();
                }
            } else {
                // A null entry still counts as a row here, and its holder receives null.
                size = musicLists.size();
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, which is a layout id. onCreateViewHolder inflates it
        // and passes it back to the factory.
        return factory.getLayoutId(mode);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // In intact mode each holder gets the whole first list plus its position and picks its own
        // track. Otherwise each holder gets the list at its position.
        holder.bind(musicLists.get(isIntactMode() ? 0 : position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return factory.createViewHolder(view,viewType);
    }
}
