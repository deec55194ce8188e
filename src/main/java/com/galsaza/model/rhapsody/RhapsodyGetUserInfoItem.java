package com.galsaza.model.rhapsody;

/** A Napster account: its login and the session of one speaker. */
public class RhapsodyGetUserInfoItem {
    public String username;
    public String passwd;
    public String catalog;
    public String access_token;
    public String refresh_token;
    public String expires_in;
    public String guid;
    public String state;
    public boolean isSuspended;
}
