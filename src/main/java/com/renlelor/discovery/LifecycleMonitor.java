/*
 * Turns activity lifecycle events into app-wide foreground and background signals by counting
 * started activities in one callback object registered with the Application. The listener gets
 * onForeground when the count rises from 0 to 1 and onBackground when it falls from 1 to 0;
 * activity creations are only logged.
 */
package com.renlelor.discovery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.renlelor.log.Logger;

public class LifecycleMonitor {

    public static void observeLifecycle(final Context context, final ForegroundListener listener) {

        // Only an Application can register activity lifecycle callbacks, hence the cast below;
        // null or any other Context throws.
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("Context must be your ApplicationContext");
        }
        Application app = (Application) context;

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Started minus stopped activities, e.g. A starts (0 to 1, foreground), B starts (2),
            // A stops (1), B stops (0, background); switching activities does not reach zero
            // because the next one starts before the previous one stops.
            int refCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                if (refCount++ == 0 && null != listener) {
                    listener.onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--refCount == 0 && null != listener) {
                    listener.onBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.logInfo("UI", "page=" + activity.getClass().getSimpleName() + ":onCreate");
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    //应用前后台状态监听
    public interface ForegroundListener {
        void onForeground();//应用切换到前台
        void onBackground();//应用切换到后台
    }
}
