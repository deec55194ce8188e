package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.glide.BitmapLoadingListener;
import com.views.view.blur.ImageBlurUtil;
import com.galsaza.HiFly.R;
import com.galsaza.model.DeviceItem;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The speakers as rows that show the cover of what each plays, over a blurred copy of it. The
 * cover and the backdrop are loaded off the UI thread and reach the row through DeviceImageListener
 * and BlurImageListener.
 */
public class DeviceItemAdapter extends RecyclerView.Adapter<DeviceItemAdapter.ItemViewHolder> {
    final Context context;
    private List<DeviceItem> devices;

    public DeviceItemAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<DeviceItem> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_cover, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        DeviceItem item = devices.get(position);
        holder.nameText.setText(item.Name);
        String cover = item.devInfoExt == null || item.devInfoExt.albumInfo == null ? null : item.devInfoExt.albumInfo.albumArtURI;
        loadBitmap(cover, new DeviceImageListener(this, item, holder, R.drawable.device_default_cover));
        loadBitmap(cover, new BlurImageListener(this, item, holder, R.drawable.device_default_cover));
    }

    /** Reads the image at url on a worker thread; no url, no image or a failed read is an error. */
    private static void loadBitmap(final String url, final BitmapLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onError();
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) listener.onError();
            else listener.onSuccess(bitmap);
        }).start();
    }

    /** Puts the row's cover back on its plain shape before an image is set on it. */
    static void restoreItemImage(DeviceItemAdapter adapter, ItemViewHolder holder, DeviceItem item, Bitmap bitmap) {
        holder.coverImage.setImageBitmap(bitmap);
        holder.coverImage.setBackground(adapter.context.getResources().getDrawable(R.drawable.item_slected_bg).mutate());
    }

    /** Backs the view with a blurred copy of the bitmap. */
    void setBlurBackground(Bitmap bitmap, View view) {
        Bitmap blurred = ImageBlurUtil.blur(bitmap, context);
        if (blurred != null && view != null) view.setBackground(new BitmapDrawable(context.getResources(), blurred));
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView blurImage;
        View maskView;
        View shadowView;
        ViewGroup itemLayout;
        TextView nameText;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.device_item_layout);
            coverImage = itemView.findViewById(R.id.device_cover);
            blurImage = itemView.findViewById(R.id.device_blur);
            maskView = itemView.findViewById(R.id.device_mask);
            shadowView = itemView.findViewById(R.id.device_shadow);
            nameText = itemView.findViewById(R.id.device_name);
        }
    }
}
