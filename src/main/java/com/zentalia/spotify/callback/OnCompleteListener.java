/*
 * Callback with one no-argument method that is invoked when some work completes.
 */
package com.zentalia.spotify.callback;

public interface OnCompleteListener {
    void onComplete();
}
