/*
 * Result of an iHeartRadio call, which reports failure with an empty message until set.
 */
package com.galsaza.model.newiheartradio;

public class IHeartRadioResult {

    public boolean success;
    public String message = "";

    public IHeartRadioResult() {
        success = false;
    }
}
