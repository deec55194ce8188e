package com.galsaza.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.playviewmore.PlayMoreSourceInfo;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.utils.SourceNames;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSourceStore;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.preset.util.TaskExecutor;

import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks one speaker, over HTTP (GET or POST http://host:port/command), what it plays, its sleep
 * time, presets and alarms, and sets them. Each answer is a JSON object; the callbacks run on a
 * worker thread.
 */
public class DlnaPlayerService {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String baseUrl;

    public DlnaPlayerService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Sends command ("name?parameters", with a body when body is not null) and hands on the answer's values. */
    public void request(final String command, final String body, final ResultCallback callback) {
        TaskExecutor.getExecutor().execute(() -> {
            Map<String, Object> values;
            try {
                Request.Builder request = new Request.Builder().url(baseUrl + "/" + command);
                if (body != null) request.post(RequestBody.create(JSON, body));
                try (Response response = client.newCall(request.build()).execute()) {
                    if (!response.isSuccessful()) throw new IOException(command + ": HTTP " + response.code());
                    values = GsonUtil.fromJson(response.body().string(), new TypeToken<Map<String, Object>>() {});
                }
                if (values == null) throw new IOException(command + ": not a JSON object");
            } catch (Exception e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(values);
        });
    }

    /**
     * Reads what the speaker plays from its status into device.devInfoExt, and where it plays it
     * from into PlayMoreSourceStore.
     */
    public void getPlayInfo(final DeviceItem device, final ResultCallback callback) {
        request("status", null, new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }

            @Override
            public void onSuccess(Map map) {
                DeviceInfoExt ext = GsonUtil.fromJson(GsonUtil.toJson(map.get("devInfoExt")), DeviceInfoExt.class);
                // A speaker that plays nothing reports album info without a track title.
                if (ext == null || ext.albumInfo == null || TextUtils.isEmpty(ext.albumInfo.title)) {
                    callback.onFailure(new IOException("the speaker plays nothing"));
                    return;
                }
                // An iHeartRadio track's album info keeps its station fields.
                if (SourceNames.isIHeartRadio(ext.getDlnaTrackSource())) {
                    ext.albumInfo = GsonUtil.fromJson(GsonUtil.toJson(((Map) map.get("devInfoExt")).get("albumInfo")), IHeartRadioAlbumInfo.class);
                }
                device.devInfoExt = ext;
                PlayMoreSourceStore.getInstance().putSourceInfo(device.uuid,
                        new PlayMoreSourceInfo(ext.albumInfo.playUri, String.valueOf(ext.albumInfo.quality)));
                callback.onSuccess(map);
            }
        });
    }

    /** The speaker's alarms, as a List of AlarmInfo under "AlarmContext". */
    public void getAlarmContext(final ResultCallback callback) {
        request("getAlarms", null, new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }

            @Override
            public void onSuccess(Map map) {
                Map<String, Object> values = new HashMap<>();
                values.put("AlarmContext", GsonUtil.fromJson(GsonUtil.toJson(map.get("AlarmContext")),
                        new TypeToken<List<AlarmInfo>>() {}));
                callback.onSuccess(values);
            }
        });
    }

    /** Sets the alarm name to ring at time (HH:mm) and play what item describes. */
    public void setAlarm(String name, String time, Object item, ResultCallback callback) {
        Map<String, Object> alarm = new HashMap<>();
        alarm.put("name", name);
        alarm.put("time", time);
        alarm.put("source", item);
        request("setAlarm", GsonUtil.toJson(alarm), callback);
    }
}
