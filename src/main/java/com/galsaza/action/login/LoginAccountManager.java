package com.galsaza.action.login;

/** The account signed in to the speaker's own music login; empty until someone signs in. */
public class LoginAccountManager {
    private static final LoginAccountManager instance = new LoginAccountManager();
    private final LoginInfo loginInfo = new LoginInfo();

    public static LoginAccountManager getInstance() {
        return instance;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static class LoginInfo {
        public String user_name;
        public String user_password;
    }
}
