package com.galsaza.model;

/** A speaker on the network, as the app knows it. */
public class DeviceItem {
    public String uuid;
    public String Name;
    public String project;
    public DeviceStatus devStatus = new DeviceStatus();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
}
