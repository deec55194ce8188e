/*
 * Plays a chosen music list on the current speaker and marks the track the speaker reports as
 * playing. Both entry points lead into play. play builds the play JSON on the calling thread and
 * POSTs it to the speaker's /play endpoint on the shared task executor. It reads the whole reply
 * as the new track id. Then, on the main thread, it stores that id in AppConfig.currentTrackId and
 * walks the given view tree to rebind every RecyclerView adapter it finds.
 */
package com.galsaza.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.model.DeviceItem;
import com.musicapp.preset.PresetManager;
import com.musicapp.config.AppConfig;
import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plays a chosen list on the current speaker: PresetManager's play JSON goes to the speaker's "play"
 * command, and the track the speaker answers it now plays becomes the current track, so that the
 * lists on screen show it checked.
 */
public class SpeakerPlayHandler implements AppConfig.PlayHandler {
    private static final String TAG = "SpeakerPlayHandler";
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void playInFragment(Fragment fragment, LPPlayMusicList musicList) {
        // getView() is null before the fragment's view exists and after it is destroyed; refresh
        // then matches nothing, so only the track id changes.
        play(musicList, fragment.getView());
    }

    @Override
    public void playInActivity(Activity activity, LPPlayMusicList musicList, String trackId) {
        // The decor view is the root of the whole window, so every list anywhere in the activity
        // is rebound.
        play(musicList, activity.getWindow().getDecorView());
    }

    private void play(LPPlayMusicList musicList, View shown) {
        DeviceItem device = WAApplication.instance.currentDevice;
        String json = PresetManager.getInstance().buildSingleSource(musicList);
        // A JSON string that does not start with "{" is logged instead of sent, and so is a
        // missing speaker, which logs "no speaker".
        if (device == null || !json.startsWith("{")) {
            DebugLog.error(TAG, "not played: " + (device == null ? "no speaker" : json));
            return;
        }
        // Network I/O runs off the main thread; the device reference captured here stays the
        // target even if currentDevice is reassigned meanwhile.
        TaskExecutor.getExecutor().execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + device.ip + ":" + device.port + "/play").openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws on an HTTP error status, which lands in the catch below,
                // so no track id is stored; otherwise the full reply text becomes the id.
                String trackId = read(connection.getInputStream());
                // The static track id and the views are changed only on the main thread, through
                // the handler bound to the main looper.
                main.post(() -> {
                    AppConfig.currentTrackId = trackId;
                    refresh(shown);
                });
            } catch (Exception e) {
                DebugLog.error(TAG, "play failed: " + e.getMessage());
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        // Owning the stream here closes it even when reading or decoding throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Binds every list under view again. */
    private static void refresh(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        }
        // Depth-first over every descendant; a RecyclerView is itself a ViewGroup, so lists nested
        // inside it are reached too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                refresh(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
