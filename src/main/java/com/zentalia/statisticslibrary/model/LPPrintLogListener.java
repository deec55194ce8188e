package com.zentalia.statisticslibrary.model;

/** Receives the statistics library's log lines. */
public interface LPPrintLogListener {
    void onPrintLog(String log);
}
