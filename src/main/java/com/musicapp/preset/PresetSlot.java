package com.musicapp.preset;

import com.google.gson.annotations.SerializedName;

/** One preset slot of a speaker, as the speaker lists it. */
public class PresetSlot {
    /** The name shown for the slot (a Spotify slot holds the track id). */
    @SerializedName("name")
    public String name = "";
    /** What the speaker plays the preset from (a url or a track id). */
    @SerializedName("url")
    public String url = "";
    @SerializedName("picurl")
    public String picUrl = "";
    @SerializedName("quality")
    public String quality = "";
    /** The source, e.g. "SPOTIFY". */
    @SerializedName("source")
    public String source = "";
    /** Whether the slot holds a radio station rather than a track. */
    @SerializedName("radio")
    public boolean radio;
}
