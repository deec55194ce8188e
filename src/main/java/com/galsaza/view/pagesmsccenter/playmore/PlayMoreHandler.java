package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PresetService;
import com.galsaza.service.callback.ResultCallback;
import com.musicapp.preset.PresetSlot;
import com.skin.SkinResources;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;
import java.util.Map;

/**
 * What the track-actions popup can do with the track a speaker plays. This base serves a source
 * without a service module in the app: only the speaker's own rows (preset, alarm, sleep timer).
 * A module's handler overrides the service rows with the module's calls.
 */
public class PlayMoreHandler {
    protected DeviceItem device;

    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    protected AlbumInfo track() {
        return device.devInfoExt.albumInfo;
    }

    /** One flag per row: favourite, playlist, my music, artist, album, track radio, preset, alarm, sleep timer. */
    public boolean[] getMenuFlags() {
        return new boolean[]{false, false, false, false, false, false, true, true, true};
    }

    /** Gets the handler ready (e.g. the module's session) before the lookups run. */
    public void load(PlayMoreCallback callback) {
        callback.onSuccess(true);
    }

    public void queryFavorite(PlayMoreCallback callback) {
        callback.onSuccess(false);
    }

    public void queryMyMusic(PlayMoreCallback callback) {
        callback.onSuccess(false);
    }

    public void addFavorite(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void removeFavorite(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void addToMyMusic(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void removeFromMyMusic(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void playTrackRadio(PlayMoreCallback callback) {
        callback.onFailure();
    }

    /** Opens a page over the screen on top, from any thread. */
    protected static void showPage(final Fragment page) {
        final Activity top = ActivityUtils.getTopActivity();
        if (!(top instanceof FragmentActivity)) return;
        top.runOnUiThread(() -> ((FragmentActivity) top).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).addToBackStack(null).commit());
    }

    /** Opens a list's tracks (an album) as a page. */
    protected static void showTracks(LPPlayMusicList tracks) {
        FragZentaliaRadioIndex page = new FragZentaliaRadioIndex();
        page.setMusicList(tracks);
        showPage(page);
    }

    /** Opens lists (an artist's) as a page of sections under the title. */
    protected static void showSections(String title, List<LPPlayMusicList> sections) {
        FragZentaliaRadioIndex page = new FragZentaliaRadioIndex();
        page.setSections(title, sections);
        showPage(page);
    }

    /**
     * Lists the speaker's preset slots; the slot chosen gets what plays now (played again from url
     * at quality), and a toast tells the outcome.
     */
    public void showPresetDialog(final Activity activity, View parent, final String url, final String quality) {
        PresetService.getPresets(new PresetService.PresetListListener() {
            @Override
            public void onSuccess(final List<PresetSlot> list) {
                if (list == null || list.isEmpty()) {
                    onFailure(null);
                    return;
                }
                final String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) names[i] = (i + 1) + ". " + list.get(i).name;
                activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                        .setTitle(SkinResources.getString("content_Preset"))
                        .setItems(names, (dialog, which) -> savePreset(activity, list, which, url, quality))
                        .show());
            }

            @Override
            public void onFailure(Throwable e) {
                WAApplication.instance.showToast(activity, true, SkinResources.getString("fail"));
            }
        });
    }

    private void savePreset(final Activity activity, List<PresetSlot> list, final int position, String url, String quality) {
        PresetSlot preset = list.get(position);
        preset.name = track().title;
        preset.url = url;
        preset.picUrl = track().albumArtURI;
        preset.quality = quality;
        preset.source = device.devInfoExt.getDlnaTrackSource();
        preset.radio = device.devInfoExt.getDlnaPlayMedium().startsWith("RADIO");
        PresetService.setPreset(list, position + 1, new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                WAApplication.instance.showToast(activity, true, SkinResources.getString("fail"));
            }

            @Override
            public void onSuccess(Map map) {
                WAApplication.instance.showToast(activity, true,
                        String.format(SkinResources.getString("playmore_preset_saved"), position + 1));
            }
        });
    }
}
