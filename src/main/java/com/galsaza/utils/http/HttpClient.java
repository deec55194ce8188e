/*
 * Sends a GET, or a form POST when there are params, through one shared OkHttp client with
 * 15-second connect and read timeouts. request resolves the target URL, adds the headers, attaches
 * a form body only for a non-empty params list, and enqueues the call. The HttpCallback then gets
 * onResponse with an HttpResponse holding the body text for a successful reply. It gets onFailure
 * for a bad URL, a network error or any other status. get is request without params.
 */
package com.galsaza.utils.http;

import com.galsaza.utils.http.params.Param;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The music services' HTTP client (Qingting, vTuner, Napster) on OkHttp. Requests run on OkHttp's
 * threads and answer there. The system property {@link #SERVICES_URL}, when set (e.g.
 * http://127.0.0.1:8090), sends every request to that server in place of the URL's own host.
 */
public class HttpClient {
    public static final String SERVICES_URL = "hifly.services.url";

    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void get(List<? extends Param> headers, String url, HttpCallback callback) {
        request(url, callback, headers, null);
    }

    /** A GET with the headers; with params, a form POST of them. */
    public void request(String url, final HttpCallback callback, List<? extends Param> headers,
            List<? extends Param> params) {
        Request.Builder builder = new Request.Builder();
        try {
            // An unparsable url or services setting makes HttpUrl.get throw
            // IllegalArgumentException, which reaches onFailure at once on the caller's thread,
            // unlike every other outcome.
            builder.url(target(url));
        } catch (IllegalArgumentException e) {
            callback.onFailure(e);
            return;
        }
        // headers must not be null; an empty list adds no headers.
        for (Param header : headers) {
            builder.addHeader(header.name, header.value);
        }
        if (params != null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Param param : params) {
                form.add(param.name, param.value);
            }
            builder.post(form.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResponse result = new HttpResponse();
                // The body is read and closed before the status check, so a failing reply also
                // releases its connection.
                try (ResponseBody body = response.body()) {
                    result.body = body.string();
                }
                // A 2xx status goes to onResponse; any other status goes to onFailure with the
                // code, e.g. "HTTP 404", and the body already read is dropped.
                if (response.isSuccessful()) {
                    callback.onResponse(result);
                } else {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    private static String target(String url) {
        String services = System.getProperty(SERVICES_URL);
        if (services == null || services.isEmpty()) {
            return url;
        }
        HttpUrl server = HttpUrl.get(services);
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host())
                .port(server.port()).build().toString();
    }
}
