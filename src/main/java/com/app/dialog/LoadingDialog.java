package com.app.dialog;

import android.app.Activity;

import com.galsaza.app.WAApplication;

/**
 * The app's loading indicator over a screen: shown until hidden or until the timeout runs out.
 */
public class LoadingDialog {
    public static void show(Activity activity, boolean show, long timeout, String message) {
        if (show) {
            WAApplication.me.showLoadingWithTimeout(activity, timeout, message);
        } else {
            WAApplication.me.setLoadingVisible(activity, false, message);
        }
    }
}
