package com.galsaza.model.capability;

/** The capability bits a speaker reports in its status. */
public class DeviceCapability {
    public final int capability;
    public final int plmSupport;
    public final int streams;

    public DeviceCapability(int capability, int plmSupport, int streams) {
        this.capability = capability;
        this.plmSupport = plmSupport;
        this.streams = streams;
    }
}
