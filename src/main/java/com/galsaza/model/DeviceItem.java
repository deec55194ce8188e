package com.galsaza.model;

/** A speaker on the network, as the app knows it. */
public class DeviceItem {
    public String uuid;
    public String Name;
}
