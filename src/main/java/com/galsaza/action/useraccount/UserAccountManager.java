package com.galsaza.action.useraccount;

/** The music-service user account and the stream quality chosen for it; empty until someone signs in. */
public class UserAccountManager {
    private static final UserAccountManager instance = new UserAccountManager();
    private final UserInfo userInfo = new UserInfo();
    private int quality;

    public static UserAccountManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getQuality() {
        return quality;
    }

    public static class UserInfo {
        public String username;
    }
}
