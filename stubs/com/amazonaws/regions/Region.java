// Stand-in for the AWS Android SDK's Region (the SDK is not served): a region by its name.
package com.amazonaws.regions;

public class Region {
    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(String name) {
        return new Region(name);
    }

    public String getName() {
        return name;
    }
}
