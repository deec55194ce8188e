package com.zentalia.statisticslibrary.utils;

/** The actions the library itself reports; the server's allow-list names the ones it takes. */
public class ReportActionType {
    public static final String OPEN_APP = "OPEN_APP";
    public static final String FOREGROUND_APP = "FOREGROUND_APP";
    public static final String BACKGROUND_APP = "BACKGROUND_APP";
    public static final String UPLOAD_LOG = "UPLOAD_LOG";
    public static final String MUSIC_SERVICE = "MUSIC_SERVICE";
}
