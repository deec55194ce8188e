package com.galsaza.model;

/** A speaker on the network, as the app knows it. */
public class DeviceItem {
    public String uuid;
    public String Name;
    public String project;
    /** Where the speaker answers the app's commands, as discovery found it. */
    public String ip;
    public int port;
    public DeviceStatus devStatus = new DeviceStatus();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
}
