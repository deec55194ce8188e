/*
 * Holds the source, tokens, expiry and identity of one account with plain getters and setters and
 * no validation. Every field can be replaced independently, so nothing here keeps the token,
 * refresh token and expiry consistent with each other.
 */
package com.zentalia.lpmdpkit.bean;

/** The music-service account a list plays under. */
public class LPAccount {
    private String source;
    private String token;
    private String refreshToken;
    /**
     * A long stored as given; this class fixes neither its unit nor what it is counted from, and
     * an unset value reads 0.
     */
    private long expiredIn;
    private String userName;
    private String userId;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiredIn() {
        return expiredIn;
    }

    public void setExpiredIn(long expiredIn) {
        this.expiredIn = expiredIn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
