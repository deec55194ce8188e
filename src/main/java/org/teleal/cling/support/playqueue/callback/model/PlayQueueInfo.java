package org.teleal.cling.support.playqueue.callback.model;

/** A queue as the speaker reports it. */
public class PlayQueueInfo {
    public String listName;
    public String sourceName;
    public String searchUrl;
    public String userName;
    public int quality;
    public int lastPlayIndex;
    public int currentPage;
    public int totalPages;
    public boolean customList;
}
