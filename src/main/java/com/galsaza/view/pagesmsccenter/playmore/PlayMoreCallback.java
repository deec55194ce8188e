package com.galsaza.view.pagesmsccenter.playmore;

/** The outcome of a track action or lookup; onSuccess carries its answer (e.g. "is a favourite"). */
public interface PlayMoreCallback {
    void onSuccess(boolean result);

    void onFailure();
}
