/*
 * Holds one snapshot of update progress: a status code, several percentages, an active flag, a
 * timestamp and total and written sizes. fromJson builds a snapshot from a JSON message, and
 * isBusy and isRebootDone derive yes/no answers from the stored numbers.
 */
package com.dalrero.update;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaStatus {
    /**
     * Status starts at 8, which isBusy does not count as busy; only codes 2, 5 and 9 do.
     */
    private int status = 8;
    private int progress = 0;
    private int downloadPercent = 0;
    private int updatePercent = 0;
    private int rebootPercent = 0;
    private boolean active = false;
    /**
     * Starts at -1 until something sets it, through setLastUpdate or directly since the field is
     * public.
     */
    public long lastUpdate = -1;
    public int totalSize = 0;
    public int writeSize = 0;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setRebootPercent(int rebootPercent) {
        this.rebootPercent = rebootPercent;
    }

    public int getRebootPercent() {
        return rebootPercent;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public int getStatus() {
        return status;
    }

    public int getUpdatePercent() {
        return updatePercent;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Done only at exactly 100; 99 or any value above 100 reads as not done.
     */
    public boolean isRebootDone() {
        return this.rebootPercent == 100;
    }

    public boolean isBusy() {
        return this.status == 2 || this.status == 5
                || this.status == 9;
    }

    /**
     * Leaves out active, lastUpdate, totalSize and writeSize.
     */
    @Override
    public String toString() {
        return "OTAStatus{" +
                "status=" + status +
                ", progress=" + progress +
                ", downloadPercent=" + downloadPercent +
                ", updatePercent=" + updatePercent +
                ", rebootPercent=" + rebootPercent +
                '}';
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getProgress() {
        return progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatePercent(int updatePercent) {
        this.updatePercent = updatePercent;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent){
        this.downloadPercent = downloadPercent;
    }

    public OtaStatus() {

    }

    public OtaStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    /**
     * Missing keys keep the defaults, so {"status":5} gives status 5, progress 0 and isBusy true;
     * malformed JSON returns null rather than a default object, so callers have to check for null.
     */
    public static OtaStatus fromJson(String json) {
        OtaStatus ota = new OtaStatus();
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("status"))
                ota.setStatus(obj.getInt("status"));
            // count, dcount, wcount, dsize, csize, cdsize and cwsize are read and dropped; each
            // still goes through getInt, so a value that cannot be read as a number throws and the
            // whole call returns null.
            if (obj.has("count")) {
                int count = obj.getInt("count");
            }
            if (obj.has("dcount")) {
                int dcount = obj.getInt("dcount");
            }
            if (obj.has("wcount")) {
                int wcount = obj.getInt("wcount");
            }
            if (obj.has("tsize")) {
                int totalSize = obj.getInt("tsize");
                ota.totalSize = totalSize;
            }
            if (obj.has("dsize")) {
                int downloadSize = obj.getInt("dsize");
            }

            if (obj.has("wsize")) {
                int writeSize = obj.getInt("wsize");
                ota.writeSize = writeSize;
            }
            if (obj.has("csize")) {
                int csize = obj.getInt("csize");
            }
            if (obj.has("cdsize")) {
                int cdsize = obj.getInt("cdsize");
            }
            if (obj.has("cwsize")) {
                int cwsize = obj.getInt("cwsize");
            }
            // None of the three percentages or the active flag is set from JSON; they stay at
            // their defaults until their setters are called.
            if (obj.has("progress"))
                ota.progress = obj.getInt("progress");
            return ota;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


}
