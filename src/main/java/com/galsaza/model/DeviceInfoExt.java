package com.galsaza.model;

/** What a speaker plays now. */
public class DeviceInfoExt {
    public AlbumInfo albumInfo = new AlbumInfo();
    /** The music source of the track, e.g. "Tidal", "Spotify", "vTuner". */
    public String dlnaTrackSource = "";
    /** How the speaker plays it, e.g. "SONGLIST-NETWORK", "RADIO-NETWORK", "STATION-NETWORK". */
    public String dlnaPlayMedium = "";
    /** "PLAYING", "PAUSED_PLAYBACK", "STOPPED", ... */
    public String dlnaPlayStatus = "";

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    public boolean isSpotifyPlay() {
        return "SPOTIFY".equalsIgnoreCase(dlnaPlayMedium) || "Spotify".equalsIgnoreCase(dlnaTrackSource);
    }

    public boolean isAlexaOrPandora() {
        String source = dlnaTrackSource.toLowerCase();
        return source.contains("alexa") || source.contains("pandora");
    }
}
