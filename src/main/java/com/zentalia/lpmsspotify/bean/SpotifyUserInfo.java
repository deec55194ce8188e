package com.zentalia.lpmsspotify.bean;

/**
 * The signed-in user and the OAuth token the accounts server gave for them.
 */
public class SpotifyUserInfo {
    private String access_token;
    private String refresh_token;
    /** Seconds the access token lives, as the accounts server says. */
    private long expires_in;
    /** When the access token runs out, in ms since the epoch. */
    private long expires_at;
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

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String display_name;
        private String id;
        private String country;

        public String getDisplay_name() {
            return display_name;
        }

        public String getId() {
            return id;
        }

        public String getCountry() {
            return country;
        }
    }
}
