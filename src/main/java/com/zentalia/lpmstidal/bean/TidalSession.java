package com.zentalia.lpmstidal.bean;

/**
 * The service's answer to GET /v1/sessions.
 */
public class TidalSession {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
