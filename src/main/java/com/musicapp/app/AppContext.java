package com.musicapp.app;

import android.content.Context;

import com.musicapp.config.AppConfig;

/** Hands the app's context to code that has none of its own. */
public class AppContext {
    private static final AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppConfig.context;
    }
}
