/*
 * String-only payload with plain getters and setters; nothing here checks or combines the three
 * fields.
 */
package com.zentalia.lpmdpkit.bean;

/** The payload that saves or deletes a speaker preset. */
public class LPPresetData {
    private String keyMapping;
    private String backupQueue;
    /**
     * The preset slot as a string, unlike the int index of LPPlayMusicList.
     */
    private String index;

    public String getKeyMapping() {
        return keyMapping;
    }

    public void setKeyMapping(String keyMapping) {
        this.keyMapping = keyMapping;
    }

    public String getBackupQueue() {
        return backupQueue;
    }

    public void setBackupQueue(String backupQueue) {
        this.backupQueue = backupQueue;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
