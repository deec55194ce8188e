/*
 * Maps each PlayMoreItem to one of four view types by its group. Header and action rows inflate
 * layouts, while the divider (1dp) and spacer (16dp) are plain views built in code. Binding fills
 * whichever of title, subtitle, icon and value the holder found and colours the text with
 * ColorConfig.textColor. For action rows it also forwards clicks to the listener with the item's
 * type. setItems does not notify the adapter, so callers refresh it themselves.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.HiFly.R;
import com.galsaza.model.playviewmore.PlayMoreItem;

import config.ColorConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup's rows: the header (title and subtitle), the divider, the action rows and the spacer.
 * The sleep row's value view is tagged "getShutdownView" for the countdown.
 */
public class PlayMoreAdapter extends RecyclerView.Adapter<PlayMoreAdapter.ItemHolder> {
    private static final int HEADER = 0, DIVIDER = 1, SPACER = 2, ROW = 3;

    private final Context context;
    private List<PlayMoreItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PlayMoreAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PlayMoreItem> items) {
        // null becomes an empty list so counting and binding never meet null; a given list is kept
        // as the same object.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every group other than the three named here, the action rows among them, falls to ROW.
        switch (items.get(position).getGroup()) {
            case TYPE_TOP_ITEM:
                return HEADER;
            case TYPE_SPILT:
                return DIVIDER;
            case TYPE_BOTTOM:
                return SPACER;
            default:
                return ROW;
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_playmore_header, parent, false));
        }
        if (viewType == ROW) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_playmore_row, parent, false));
        }
        View view = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Heights convert dp to pixels, e.g. density 2.0 gives a 2px divider and a 32px spacer.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (density * (viewType == DIVIDER ? 1 : 16))));
        // The AND keeps the RGB and limits the alpha bits to 0x33, so an opaque text colour
        // becomes a divider at about 20% opacity.
        if (viewType == DIVIDER) view.setBackgroundColor(ColorConfig.textColor & 0x33FFFFFF);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final PlayMoreItem item = items.get(position);
        if (holder.title != null) {
            holder.title.setText(item.getTitle());
            holder.title.setTextColor(ColorConfig.textColor);
        }
        if (holder.subTitle != null) {
            holder.subTitle.setText(item.getSubTitle());
            holder.subTitle.setTextColor(ColorConfig.textColor);
        }
        // Only the row layout has an icon, so header, divider and spacer holders stop here after
        // their texts.
        if (holder.icon == null) return;
        holder.icon.setImageResource(item.getIcon());
        holder.value.setTextColor(ColorConfig.textColor);
        boolean sleep = item.getType() == PlayMoreItem.EnumType.TYPE_SLEEP;
        // Tag and text are reset on every bind because holders are recycled; the sleep row keeps
        // its text so the countdown that finds the view by its tag can write there.
        holder.value.setTag(sleep ? "getShutdownView" : null);
        if (!sleep) holder.value.setText("");
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item.getType());
        });
    }

    public interface OnItemClickListener {
        void onItemClick(PlayMoreItem.EnumType type);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final ImageView icon;
        final TextView value;

        ItemHolder(View view) {
            super(view);
            TextView header = view.findViewById(R.id.playmore_title);
            // The header layout has playmore_title and the row layout has playmore_row_title, so
            // the holder takes whichever exists; the divider and spacer views leave every field
            // null.
            title = header != null ? header : view.findViewById(R.id.playmore_row_title);
            subTitle = view.findViewById(R.id.playmore_subtitle);
            icon = view.findViewById(R.id.playmore_icon);
            value = view.findViewById(R.id.playmore_row_value);
        }
    }
}
