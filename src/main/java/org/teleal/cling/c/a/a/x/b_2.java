package org.teleal.cling.c.a.a.x;

import com.google.gson.annotations.SerializedName;

/** One preset slot of a speaker, as the speaker lists it. */
public class b_2 {
    /** The name shown for the slot (a Spotify slot holds the track id). */
    @SerializedName("name")
    public String a = "";
    /** What the speaker plays the preset from (a url or a track id). */
    @SerializedName("url")
    public String b = "";
    @SerializedName("picurl")
    public String c = "";
    @SerializedName("quality")
    public String d = "";
    /** The source, e.g. "SPOTIFY". */
    @SerializedName("source")
    public String e_3 = "";
    /** Whether the slot holds a radio station rather than a track. */
    @SerializedName("radio")
    public boolean f;
}
