/*
 * Reads and sets a speaker's sleep timer through the DlnaPlayerService registered for its uuid.
 * Both methods fail at once with an IOException when no service is registered. Otherwise they send
 * a text request and pass its outcome to the listener or callback.
 */
package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaPlayerService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.service.callback.ResultCallback;

import java.io.IOException;
import java.util.Map;

/** Settings of a speaker: its sleep timer. */
public class DeviceSettingAction {
    public interface ShutdownListener {
        void onFailure(Throwable e);

        /** The seconds left before the speaker shuts down; "0" when no timer runs. */
        void onSuccess(String seconds);
    }

    public static void getShutdownTime(DeviceItem device, final ShutdownListener listener) {
        DlnaPlayerService service = DlnaServiceManager.getInstance().getService(device.uuid);
        if (service == null) {
            listener.onFailure(new IOException("no service for " + device.uuid));
            return;
        }
        service.request("getShutdown", null, new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                listener.onFailure(t);
            }

            @Override
            public void onSuccess(Map map) {
                // String.valueOf gives the text "null" when the reply map has no seconds entry.
                listener.onSuccess(String.valueOf(map.get("seconds")));
            }
        });
    }

    /** Has the speaker shut down in the given seconds; 0 stops the timer. */
    public static void setShutdownTime(DeviceItem device, int seconds, ResultCallback callback) {
        DlnaPlayerService service = DlnaServiceManager.getInstance().getService(device.uuid);
        if (service == null) {
            callback.onFailure(new IOException("no service for " + device.uuid));
            return;
        }
        // Example: 600 sends "setShutdown?seconds=600". The number goes straight into the request
        // text.
        service.request("setShutdown?seconds=" + seconds, null, callback);
    }
}
