/*
 * Adds a station's details to the inherited ItemType as plain public fields, with no logic of its
 * own.
 */
package com.galsaza.model.vtuner;

/** A radio station, played from StationUrl. */
public class VTunerStationItem extends VTunerBaseItem {
    /**
     * StationId is the only numeric id; Relia, Sound and O are ints, and the Has, Social and SimF
     * flags are booleans.
     */
    public long StationId;
    public String StationName;
    public String StationUrl;
    public String StationDesc;
    public String StationFormat;
    public String IconFormat;
    public String StationLocation;
    public String StationBandWidth;
    public String StationMime;
    public String Bookmark;
    public String Logo;
    public String Lang;
    public String IconLang;
    public String IconLocation;
    public String HURL;
    public String LogoPl;
    public int Relia;
    public int Sound;
    public int O;
    public boolean HasSchedule;
    public boolean HasPod;
    public boolean HasNet;
    public boolean SocialTw;
    public boolean SocialFb;
    public boolean SimF;
}
