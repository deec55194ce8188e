/*
 * Holds the service's token answer for the signed-in user, parsed from JSON. Every field has a
 * setter, so the tokens, lifetime and session id can be replaced in the same object after a
 * refresh. expires_in is kept only as the lifetime that was sent. No absolute expiry time is
 * stored here, so anyone checking expiry must track when the answer arrived.
 */
package com.zentalia.lpmstidal.bean;

/**
 * The signed-in user as the service's token response gives it, plus the session id fetched for it.
 */
public class TidalUserInfo {
    /**
     * The field names keep the token answer's key spelling so that they match its JSON keys.
     */
    private String access_token;
    private String refresh_token;
    private long expires_in;
    private String sessionId;
    private User user;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        /**
         * A numeric id that is 0 when the answer has no userId, since that is the long default.
         */
        private long userId;
        private String username;
        private String countryCode;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }
}
