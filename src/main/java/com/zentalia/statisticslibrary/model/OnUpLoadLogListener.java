package com.zentalia.statisticslibrary.model;

import java.util.Map;

/** Told the confirmation id and download URL of a feedback log upload, or why it failed. */
public interface OnUpLoadLogListener {
    void onSuccess(Map<String, String> result);

    void onFailed(Exception e);
}
