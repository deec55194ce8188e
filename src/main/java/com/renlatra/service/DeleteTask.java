/*
 * Sends one HTTP DELETE for a DeleteCallback once its token is known, and reports through the
 * callback's PremiumStateCallback. An empty token ends the run with onError before any request. So
 * does an empty session id when sessionRequired is set. The request carries a bearer token plus
 * optional session and If-None-Match headers. It runs synchronously, and a 2xx response passes its
 * body and ETag header to onResult.
 */
package com.renlatra.service;

import android.text.TextUtils;
import android.util.Log;

import com.musicapp.preset.util.ConsoleLog;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidal.account.TidalAuth;
import com.zentalia.lpmstidal.network.TidalHttpClient;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class DeleteTask implements Runnable {
    final DeleteCallback outer;
    final String token;
    DeleteTask(DeleteCallback outer, String token) {
        this.outer = outer;
        this.token = token;
    }

    @Override
    public void run() {
        // Declared outside the try so the catch can put any body already read in front of the
        // exception message.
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
                session = TidalAuth.getSessionId(userInfo);
                Log.e("LPMSTidal", "session id empty = " + TextUtils.isEmpty(session));
                if (TextUtils.isEmpty(session)) {
                    if (outer.callback != null) {
                        outer.callback.onError(new Exception(""));
                    }
                    return;
                }
            }
            Request.Builder builder = new Request.Builder()
                    .url(outer.url).delete()
                    .addHeader("Authorization", "Bearer " + token);
            if (outer.sessionRequired) {
                builder.addHeader("X-Tidal-SessionId", session);
            }
            // A null or empty etag adds no header; removeFavorite and deletePlaylist pass "" here.
            if (!TextUtils.isEmpty(outer.etag)) {
                builder.addHeader("If-None-Match", outer.etag);
            }
            Request request = builder.build();
            // newBuilder().build() yields a separate client that keeps the base client's settings
            // and connection pool, leaving the shared instance unchanged.
            OkHttpClient client = TidalHttpClient.getInstance().getClient().newBuilder().build();
            Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                result = responseBody.string();
                // The body is read completely before the status is checked, so an error report can
                // include it.
                responseBody.close();
            }
            ConsoleLog.debug("LPMSTidal", "delete = " + result);
            if (response.isSuccessful()) {
                if (outer.callback != null) {
                    Headers headers = response.headers();
                    // headers.get returns null when the response has no ETag, so onResult may
                    // receive a null etag.
                    outer.callback.onResult(result, headers.get("ETag"));
                }
            } else {
                // Example: a 412 with body {} is reported as "{} error code = 412".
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
