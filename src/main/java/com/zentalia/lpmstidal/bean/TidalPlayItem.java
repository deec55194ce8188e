package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * One item of a service page: a track, album or artist (numeric id) or a playlist (uuid); tracks
 * and albums carry a title, artists a name.
 */
public class TidalPlayItem extends LPPlayItem {
    private String id;
    private String uuid;
    private String title;
    private String name;
    private long duration;

    public long getDuration() {
        return duration;
    }

    /**
     * Fills the play fields from the service's fields.
     */
    void fill() {
        setTrackId(uuid != null ? uuid : id);
        setTrackName(title != null ? title : name);
    }
}
