package com.galsaza.view.pagesmsccenter.playmore;

import com.galsaza.model.playviewmore.PlayMoreSourceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last source info each speaker reported, by the speaker's uuid. */
public class PlayMoreSourceStore {
    private static final PlayMoreSourceStore instance = new PlayMoreSourceStore();
    private final Map<String, PlayMoreSourceInfo> infos = new ConcurrentHashMap<>();

    public static PlayMoreSourceStore getInstance() {
        return instance;
    }

    /** The info of the speaker, or null when it has reported none. */
    public PlayMoreSourceInfo getSourceInfo(String uuid) {
        return uuid == null ? null : infos.get(uuid);
    }

    public void putSourceInfo(String uuid, PlayMoreSourceInfo info) {
        if (info == null) infos.remove(uuid);
        else infos.put(uuid, info);
    }
}
