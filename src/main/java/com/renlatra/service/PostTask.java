/*
 * Sends one form-encoded HTTP POST for a PostCallback after its token arrives, and reports to the
 * caller's PremiumStateCallback. An empty token ends the run with onError before any request is
 * built. So does an empty session id when sessionRequired is set. The request gets a bearer
 * header, the session header when required, and If-None-Match when an etag was given. It runs
 * synchronously on a copy of the shared TidalHttpClient, and a 2xx response passes its body and
 * ETag header to onResult.
 */
package com.renlatra.service;

import android.text.TextUtils;

import com.musicapp.preset.util.ConsoleLog;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidal.account.TidalAuth;
import com.zentalia.lpmstidal.network.TidalHttpClient;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

class PostTask implements Runnable {
    final PostCallback outer;
    final String token;
    PostTask(PostCallback outer, String token) {
        this.outer = outer;
        this.token = token;
    }

    @Override
    public void run() {
        String result = "";
        if (TextUtils.isEmpty(token)) {
            if (outer.callback != null) {
                outer.callback.onError(new Exception("token is null..."));
            }
            return;
        }
        try {
            String session = "";
            if (outer.sessionRequired) {
                TidalUserInfo userInfo = TidalAuth.getUserInfo();
                // The session id is read at send time from the current user info. Of the POST
                // callers, only addItemToPlaylist sets sessionRequired.
                session = TidalAuth.getSessionId(userInfo);
                if (TextUtils.isEmpty(session)) {
                    if (outer.callback != null) {
                        outer.callback.onError(new Exception(""));
                    }
                    return;
                }
            }
            Request.Builder builder = new Request.Builder()
                    .url(outer.url).addHeader("Authorization", "Bearer " + token);
            if (outer.sessionRequired) {
                builder.addHeader("X-Tidal-SessionId", session);
            }
            if (!TextUtils.isEmpty(outer.etag)) {
                builder.addHeader("If-None-Match", outer.etag);
            }
            // The body string goes out as it is, under the form-urlencoded media type, because
            // callers have already URL-encoded the values. For example, addItemToPlaylist sends
            // "itemIds=42&toIndex=0" for item 42.
            Request request = builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), outer.body)).build();
            OkHttpClient client = TidalHttpClient.getInstance().getClient().newBuilder().build();
            Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                result = responseBody.string();
                responseBody.close();
            }
            ConsoleLog.debug("LPMSTidal", "post = " + result);
            if (response.isSuccessful()) {
                if (outer.callback != null) {
                    Headers headers = response.headers();
                    outer.callback.onResult(result, headers.get("ETag"));
                }
            } else {
                // Non-2xx responses are reported as the body followed by the status, e.g. "...
                // error code = 412".
                result += " error code = " + response.code();
                if (outer.callback != null) {
                    outer.callback.onError(new Exception(result));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result += e.getMessage();
            if (outer.callback != null) {
                outer.callback.onError(new Exception(result));
            }
        }
    }
}
