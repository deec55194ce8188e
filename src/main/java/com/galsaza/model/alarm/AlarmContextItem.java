package com.galsaza.model.alarm;

import java.io.Serializable;

/** What an alarm plays: a kind of source (e.g. "PresetSongs") and, for a preset, its name and slot. */
public class AlarmContextItem implements Serializable {
    private final String type;
    private final String url;
    private String name = "";
    private int presetIndex;

    public AlarmContextItem(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }
}
