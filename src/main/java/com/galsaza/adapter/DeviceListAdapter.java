/*
 * Shows DeviceItem speakers in a RecyclerView, one row per item. Each row has a name, a "+N" count
 * of grouped devices, a device or group icon and a playing indicator. setDevices only swaps the
 * list reference, so nothing redraws until the owner makes a RecyclerView notify call.
 * onBindViewHolder compares each item's uuid with WAApplication.instance.currentDevice to choose
 * colours and icons, and asks DeviceService for slave devices to get the group count. It loads the
 * playing icon through GlideLoader with the config built in the constructor. Row clicks reach the
 * OnItemClickListener as positions.
 */
package com.galsaza.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.HiFly.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    /**
     * Stored as the reference passed to setDevices. Null makes getItemCount return 0.
     */
    private List<DeviceItem> devices;

    private Fragment fragment;

    private ImageLoadConfig imageConfig;
    private OnItemClickListener listener;


    public DeviceListAdapter(Fragment fragment) {
        this.fragment = fragment;
        initImageConfig();

    }

    /**
     * Built once per adapter, starting from GlideLoader.defaultConfig. It loads bitmaps at a
     * square size of R.dimen.width_60 pixels, with no cross-fade, playing_white as the placeholder
     * and error image, and SOURCE disk caching.
     */
    private void initImageConfig() {

        int px = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
        ImageLoadConfig.OverrideSize imageSizeConfig = new ImageLoadConfig.OverrideSize(px, px);
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig);
        builder.setCrossFade(false);
        builder.setAsBitmap(true);
        builder.setPlaceHolderResId(R.mipmap.playing_white);
        builder.setErrorResId(R.mipmap.playing_white);
        builder.setSize(imageSizeConfig);
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        imageConfig = builder.build();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }


    public void setDevices(List<DeviceItem> devices) {
        this.devices = devices;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it goes straight to
        // inflate.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DeviceViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final DeviceViewHolder viewHolder, final int position) {
        DeviceItem item = devices.get(position);
        if (null == item) {
            return;
        }


        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        // The match ignores case. A null currentDevice just means that no row is highlighted.
        boolean isCurrentDevice = (null != currentDevice) && item.uuid.equalsIgnoreCase(currentDevice.uuid);
        viewHolder.nameText.setText(item.Name);

        int groupCount = 0;
        List<DeviceItem> deviceItems;
        // The group count is the size of the slave list that DeviceService returns for the item's
        // upnp_uuid. With no devStatus, or a null list, it stays 0. For example, two slaves give
        // the label "+2".
        if (item.devStatus != null && (deviceItems = DeviceService.getInstance().getSlaveDevices(item.devStatus.upnp_uuid)) != null) {
            groupCount = deviceItems.size();
        }


        // Every bind starts from a plain row, so a reused row keeps nothing of its last speaker.
        viewHolder.countText.setVisibility(View.GONE);
        viewHolder.stateImage.setVisibility(View.GONE);
        viewHolder.nameText.setTextColor(fragment.getResources().getColor(R.color.discovery_row_text));

        // The plain device icon is the default. A device with slaves gets the group icon, and the
        // current device gets the "_d" variant of either. For example, the current device with 3
        // slaves gets lpms_group_d.
        Drawable drawable = fragment.getResources().getDrawable(R.mipmap.more_switch_device);
        if (groupCount > 0) {
            viewHolder.countText.setVisibility(View.VISIBLE);
            viewHolder.countText.setText("+" + groupCount);
            drawable = fragment.getResources().getDrawable(R.mipmap.lpms_group_n);

        }

        if (isCurrentDevice) {
            viewHolder.nameText.setTextColor(fragment.getResources().getColor(R.color.green_btn_bg));
            if (groupCount > 0) {
                drawable = fragment.getResources().getDrawable(R.mipmap.lpms_group_d);
            } else {
                drawable = fragment.getResources().getDrawable(R.mipmap.more_switch_device_d);
            }
        }

        DeviceInfoExt deviceInfoExt = item.devInfoExt;
        if (deviceInfoExt != null) {
            // The indicator only appears for the exact status string PLAYING. It is green for the
            // current device and white for any other.
            String playStatus = deviceInfoExt.getDlnaPlayStatus();
            if (playStatus.equals("PLAYING")) {
                viewHolder.stateImage.setVisibility(View.VISIBLE);
                int state = isCurrentDevice ? R.mipmap.playing_green : R.mipmap.playing_white;

                GlideLoader.loadImage(fragment.getContext(), viewHolder.stateImage, state, imageConfig, null);
            }
        }

        viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks. The position passed is the one captured when the row was bound.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    @Override
    public int getItemViewType(int position) {
        // There is a single row type, and its layout id doubles as the view type.
        return R.layout.item_play_other_device;
    }


    /**
     * Finds the row's views once per inflated row, so later binds reuse them.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public ImageView stateImage;
        public View rootView;


        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = itemView.findViewById(R.id.item_play_other_device_name);
            this.countText = itemView.findViewById(R.id.item_play_other_device_num);
            this.stateImage = itemView.findViewById(R.id.item_play_other_device_state);
        }
    }
}
