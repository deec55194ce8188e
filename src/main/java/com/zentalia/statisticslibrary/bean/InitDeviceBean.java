/*
 * Holds the registration payload and cannot be changed: the constructor sets every field once and
 * there are no getters. The object is only read by serialising it, as StatisticModel.initDevice
 * does with GsonCore.toJson, so the field names are the JSON keys.
 */
package com.zentalia.statisticslibrary.bean;

/** What the app tells the stats server of itself when it registers. */
public class InitDeviceBean {
    private final String platform;
    private final String versionCode;
    private final String appName;
    private final String osRelease;
    private final String model;
    private final String uuid;
    /**
     * format is the one number in the payload. A null string argument is left out of the JSON,
     * because GsonCore's default Gson skips null fields.
     */
    private final int format;
    private final String sdkVersion;
    private final String appId;
    private final String codeBaseVersion;

    public InitDeviceBean(String platform, String versionCode, String appName, String osRelease, String model,
                          String uuid, int format, String sdkVersion, String appId, String codeBaseVersion) {
        this.platform = platform;
        this.versionCode = versionCode;
        this.appName = appName;
        this.osRelease = osRelease;
        this.model = model;
        this.uuid = uuid;
        this.format = format;
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.codeBaseVersion = codeBaseVersion;
    }
}
