/*
 * Carries one log upload, where the parameter map and the zip path are set separately and both
 * stay null until set. The setter stores the caller's own map rather than a copy.
 */
package com.zentalia.statisticslibrary.bean;

import java.util.Map;

/** A feedback log upload: its parameters and the zip to send. */
public class UploadLogData {
    private Map<String, String> uploadParams;
    private String logFilePath;

    public Map<String, String> getUploadParams() {
        return uploadParams;
    }

    public void setUploadParams(Map<String, String> uploadParams) {
        this.uploadParams = uploadParams;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }
}
