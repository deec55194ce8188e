/*
 * Reads and writes the preset slots of the speaker set as current in WAApplication, through that
 * speaker's DlnaPlayerService. getPresets sends "getPresetInfo" and rebuilds the answer's
 * "presets" value as PresetSlot objects. setPreset turns every slot into an LPPlayMusicList
 * numbered from 1. It then sends PresetManager's payload for the chosen list, together with all
 * lists, as the "setPreset" body. When there is no speaker to send to, both report an IOException
 * to their listener before any request; otherwise they answer on the worker thread that request
 * runs on.
 */
package com.galsaza.service;

import com.google.gson.reflect.TypeToken;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.ResultCallback;
import com.musicapp.preset.PresetManager;
import com.musicapp.preset.PresetSlot;
import com.musicapp.preset.util.GsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The presets of the current speaker: read them, and store one with PresetManager's payload. */
public class PresetService {
    /**
     * Gets the slots on success; showPresetDialog treats a null or empty list as a failure.
     */
    public interface PresetListListener {
        void onSuccess(List<PresetSlot> list);

        void onFailure(Throwable e);
    }

    /**
     * Looks up the service by currentDevice's uuid and throws when no speaker is current or
     * DlnaServiceManager finds no address, so callers never send through a null service.
     */
    private static DlnaPlayerService currentService() throws IOException {
        DeviceItem device = WAApplication.instance.currentDevice;
        DlnaPlayerService service = device == null ? null : DlnaServiceManager.getInstance().getService(device.uuid);
        if (service == null) throw new IOException("no current speaker");
        return service;
    }

    /** Every preset slot of the speaker, in order (slot 1 first). */
    public static void getPresets(final PresetListListener listener) {
        try {
            currentService().request("getPresetInfo", null, new ResultCallback() {
                @Override
                public void onFailure(Throwable t) {
                    listener.onFailure(t);
                }

                @Override
                public void onSuccess(Map map) {
                    // The first parse leaves "presets" as generic maps and lists, so it is written
                    // back to JSON and parsed again to get typed PresetSlot objects.
                    listener.onSuccess(GsonUtil.fromJson(GsonUtil.toJson(map.get("presets")), new TypeToken<List<PresetSlot>>() {}));
                }
            });
        } catch (IOException e) {
            listener.onFailure(e);
        }
    }

    /** Stores presets' slot number (1-based) on the speaker. */
    public static void setPreset(List<PresetSlot> presets, int number, ResultCallback callback) {
        List<LPPlayMusicList> lists = new ArrayList<>();
        // Lists are numbered i + 1 to match the speaker's 1-based slots, e.g. the third slot
        // becomes list 3.
        for (int i = 0; i < presets.size(); i++) lists.add(toMusicList(presets.get(i), i + 1));
        try {
            // number is 1-based, so number - 1 picks its list; a number outside 1..size throws
            // IndexOutOfBoundsException here, which the IOException catch does not take, so it
            // reaches the caller.
            currentService().request("setPreset", PresetManager.getInstance().buildPresetData(lists.get(number - 1), lists), callback);
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    private static LPPlayMusicList toMusicList(PresetSlot preset, int number) {
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(preset.name);
        header.setMediaSource(preset.source);
        // A radio preset keeps its url as the header's search URL and carries no items (see the
        // list set below), while a song list carries one track whose id is the same url.
        header.setMediaType(preset.radio ? "RADIO-NETWORK" : "SONGLIST-NETWORK");
        header.setSearchUrl(preset.url);
        header.setQuality(preset.quality);
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(preset.url);
        item.setTrackName(preset.name);
        item.setTrackImage(preset.picUrl);
        LPPlayMusicList list = new LPPlayMusicList(number);
        list.setHeader(header);
        list.setList(preset.radio ? new ArrayList<LPPlayItem>() : Collections.singletonList(item));
        return list;
    }
}
