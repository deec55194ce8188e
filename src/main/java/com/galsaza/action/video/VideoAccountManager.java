/*
 * Holds one process-wide Account. Every caller gets the same instance and changes its fields in
 * place.
 */
package com.galsaza.action.video;

/** The video-service account; empty until someone signs in. */
public class VideoAccountManager {
    private static final VideoAccountManager instance = new VideoAccountManager();
    /**
     * Never replaced, so any reference to it stays current.
     */
    private final Account account = new Account();

    public static VideoAccountManager getInstance() {
        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public static class Account {
        public String username;
    }
}
