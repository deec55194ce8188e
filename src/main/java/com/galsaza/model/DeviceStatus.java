package com.galsaza.model;

/** What a speaker reports of itself: ids, versions and what it can do. */
public class DeviceStatus {
    public String uuid;
    public String upnp_uuid;
    /** The upnp_uuid of the speaker this one is grouped under; empty for a speaker on its own. */
    public String master_uuid;
    public String firmware;
    public String mcu_ver;
    public String mac;
    public int streams;
    public int plm_support;
    public int capability;
}
