/*
 * Starts the app's libraries and speaker discovery at launch, and gives every screen a shared
 * toast and a single loading dialog. onCreate sets the static instance first, then wires
 * AppConfig's play handler and Tidal's token refresher. Bonjour discovery feeds DeviceService only
 * while the app is in the foreground. All dialog and toast work is posted to one main-thread
 * handler, so callers may use it from any thread, and each timed show cancels an earlier pending
 * hide.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.ProjectConfig;
import com.media.spotify.SpotifyManager;
import com.musicapp.config.AppConfig;
import com.renlatra.service.TidalService;
import com.renlelor.discovery.BonjourDiscovery;
import com.renlelor.discovery.LifecycleMonitor;
import com.renlelor.log.Logger;
import com.zentalia.statisticslibrary.StatisticManager;

/** The app: holds the speaker being controlled and shows loading and toasts for every screen. */
public class WAApplication extends Application {
    /**
     * Set in onCreate; both fields point at the same object and are null before it runs.
     */
    public static WAApplication instance;
    public static WAApplication me;
    public static Resources resources;

    public DeviceItem currentDevice;
    public DeviceItem alarmDevice;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog loading;
    private BonjourDiscovery discovery;
    /**
     * Kept as one Runnable object so removeCallbacks can cancel the earlier timed hide.
     */
    private final Runnable hideLoading = () -> setLoadingVisible(null, false, null);

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started below can already reach the application.
        instance = this;
        me = this;
        resources = getResources();
        // utilcode's own start, which its manifest's provider makes where manifests are merged.
        Utils.init(this);
        StatisticManager.getInstance().init(this, ProjectConfig.Companion.getInstance().getConfigValue("appid"),
                ProjectConfig.Companion.getInstance().getConfigValue("codeBaseVersion"), log -> Logger.logInfo("Statistic", log));
        // The music lists read the app's context, and play a chosen track on the current speaker.
        AppConfig.context = this;
        AppConfig.playHandler = new SpeakerPlayHandler();
        TidalService.getInstance().init(this, new TidalTokenRefresher());
        SpotifyManager.initialize(this);
        // The speakers on the network feed DeviceService while the app is in the foreground.
        discovery = new BonjourDiscovery(this, DeviceService.getInstance());
        discovery.start();
        discovery.enableNetwork(null, null);
        LifecycleMonitor.observeLifecycle(this, new LifecycleMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                discovery.start();
                discovery.enableNetwork(null, null);
            }

            @Override
            public void onBackground() {
                // In the background DeviceService gets no updates until the next foreground, where
                // start runs again.
                discovery.stop();
            }
        });
    }

    public void showToast(Activity activity, boolean show, String message) {
        // Nothing is shown when show is false, the activity is null or the message is empty; the
        // toast is posted so it is made on the main thread.
        if (!show || activity == null || TextUtils.isEmpty(message)) return;
        handler.post(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    public void showLoadingWithTimeout(Activity activity, long timeout, String message) {
        setLoadingVisible(activity, true, message);
        // Removing the earlier hide first makes each call restart the timer: a 5000 ms show at t=0
        // followed by another at t=3000 hides at t=8000, not at t=5000.
        handler.removeCallbacks(hideLoading);
        handler.postDelayed(hideLoading, timeout);
    }

    public void setLoadingVisible(Activity activity, boolean visible, String message) {
        handler.post(() -> {
            // The existing dialog is dismissed when hiding or when it belongs to another activity,
            // so a new owner always gets a new dialog.
            if (loading != null && (!visible || loading.getOwnerActivity() != activity)) {
                if (loading.isShowing()) loading.dismiss();
                loading = null;
            }
            // A hide stops here, and so does a show for a null or finishing activity.
            if (!visible || activity == null || activity.isFinishing()) return;
            if (loading == null) {
                loading = new ProgressDialog(activity);
                loading.setOwnerActivity(activity);
                loading.setCancelable(false);
            }
            loading.setMessage(message);
            // A repeat call for the same activity only updates the message of the dialog already
            // showing.
            if (!loading.isShowing()) loading.show();
        });
    }
}
