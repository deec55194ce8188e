package com.galsaza.view.pagesmsccenter.playmore;

/** The handler for the source of the track a speaker plays. */
public class PlayMoreHandlerFactory {
    /**
     * A module's handler for a source whose service module is in the app; the speaker-only base
     * for any other source, and for what Alexa or Pandora play.
     */
    public static PlayMoreHandler create(String source, boolean alexaOrPandora) {
        if (alexaOrPandora || source == null) return new PlayMoreHandler();
        if (source.equalsIgnoreCase("Tidal")) return new TidalPlayMoreHandler();
        if (source.equalsIgnoreCase("Spotify")) return new SpotifyPlayMoreHandler();
        if (source.equalsIgnoreCase("vTuner")) return new VTunerPlayMoreHandler();
        return new PlayMoreHandler();
    }
}
