package com.i.preset;

import com.musicapp.preset.event.PlayEvent;

/**
 * Receives a play result string together with the event it belongs to.
 */
public interface PlayResultListener {
    void onPlayResult(String result, PlayEvent event);
}
