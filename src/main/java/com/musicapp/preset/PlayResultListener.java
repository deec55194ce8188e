package com.musicapp.preset;

import com.musicapp.preset.event.PlayEvent;

/**
 * The host app's side of a music-service module: renews the token of the given source and reports
 * the new one through the event, which may be null.
 */
public interface PlayResultListener {
    void refreshToken(String source, PlayEvent event);
}
