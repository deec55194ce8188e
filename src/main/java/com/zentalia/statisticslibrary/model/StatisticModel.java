/*
 * Sends the library's requests to the stats server through one OkHttp client. The host starts from
 * the saved debug switch. initDevice replaces it with the scheme and host of the registration URL,
 * so later reportEvents and getUpMessage calls follow that host, and a system property can
 * redirect every request. Registration and credential requests run asynchronously and report to a
 * listener on OkHttp's thread. reportEvents blocks and returns a boolean, so it needs a background
 * thread.
 */
package com.zentalia.statisticslibrary.model;

import android.app.Application;
import android.preference.PreferenceManager;

import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.utils.GsonCore;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The stats server's HTTP calls: device registration (remote config), event reports and log upload
 * credentials. Reports and credentials go to the host the last registration used, or at the start to
 * the one the saved debug switch chooses.
 */
public class StatisticModel {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every call, so all requests share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Holds only scheme and host without a trailing slash; the request paths are appended to it.
     */
    private String host = "https://api.statistics.example";

    public StatisticModel(Application application) {
        // The switch is read once, at construction; flipping it later does not affect this
        // instance, whose host only initDevice changes.
        if (PreferenceManager.getDefaultSharedPreferences(application).getBoolean("tracking_switch_debug", false)) {
            host = "https://api-dev.statistics.example";
        }
    }

    /**
     * When the property is set, only the encoded path of the given URL is kept and put after the
     * override, so the original host and any query string are dropped. For example, the path
     * /datav2/app/event/report is appended to the override value.
     */
    private Request post(String url, String json) {
        // The one setting that points the stats calls at another host, e.g. http://127.0.0.1:8080
        String hostOverride = System.getProperty("hifly.cloud.url");
        if (hostOverride != null) {
            url = hostOverride + HttpUrl.get(url).encodedPath();
        }
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
    }

    /**
     * Turns any runtime parse failure, whether malformed JSON or wrong types, into null so callers
     * handle it like a missing answer; an empty body also gives null.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return GsonCore.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void initDevice(String url, InitDeviceBean bean, OnUpDeviceListener listener) {
        // HttpUrl.get throws IllegalArgumentException on an invalid URL before any request is made
        // or the host is changed. Only scheme and host are kept, so a port in the URL does not
        // carry over to later calls.
        HttpUrl u = HttpUrl.get(url);
        host = u.scheme() + "://" + u.host();
        // The host is replaced before the request is sent, so it changes even when the
        // registration then fails.
        client.newCall(post(url, GsonCore.toJson(bean))).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that an error text can include it;
                // string() also closes the body.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    listener.onError("code = " + response.code() + " " + body);
                    return;
                }
                // A successful status with an empty or unparseable body is reported through
                // onError and never as a success with null.
                DeviceBackData data = parse(body, DeviceBackData.class);
                if (data == null) {
                    listener.onError("bad answer: " + body);
                } else {
                    listener.onSuccess(data);
                }
            }
        });
    }

    /** Sends the events' contents as one JSON list; true once the server took them. */
    public boolean reportEvents(List<LocalEventData> events) {
        // Each content is inserted as raw text, so it must already be a JSON value: two events
        // give [a,b], and an empty list still sends [].
        StringBuilder json = new StringBuilder("[");
        for (LocalEventData event : events) {
            // A comma goes in only once something follows the opening bracket; a null content is
            // written as the text null.
            if (json.length() > 1) json.append(',');
            json.append(event.getReport_content());
        }
        json.append(']');
        // try-with-resources closes the response. Any status outside 200–299, or an IO failure,
        // returns false.
        try (Response response = client.newCall(post(host + "/datav2/app/event/report", json.toString())).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    public void getUpMessage(String appName, String paramsJson, String uuid, OnGetUpLoadMessageListener listener) {
        // appName and uuid are encoded by Gson, so quotes in them are escaped and null becomes
        // null, while paramsJson goes in unchanged. For example, A, u and {} give
        // {"appName":"A","uuid":"u","params":{}}.
        String json = "{\"appName\":" + GsonCore.toJson(appName) + ",\"uuid\":" + GsonCore.toJson(uuid)
                + ",\"params\":" + paramsJson + "}";
        client.newCall(post(host + "/datav2/app/log/upload", json)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // A non-2xx status skips parsing. A missing api or data object also counts as a
                // failure, and the real status is passed on, so a 200 with a bad body reports code
                // 200.
                UpLoadMessage message = response.isSuccessful() ? parse(body, UpLoadMessage.class) : null;
                if (message == null || message.getApi() == null || message.getApi().getData() == null) {
                    listener.onFailed(new IOException("bad answer: " + body), response.code());
                } else {
                    listener.onSuccess(message);
                }
            }
        });
    }
}
