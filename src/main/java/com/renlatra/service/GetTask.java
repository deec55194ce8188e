/*
 * Performs the HTTP GET for a GetCallback. With a non-empty token, it sends the URL with a bearer
 * header on a client copied from TidalHttpClient. It reads the whole body and reports it together
 * with the response's ETag header. Unlike the POST and DELETE tasks, it sends no session or
 * If-None-Match header.
 */
package com.renlatra.service;

import android.text.TextUtils;
import android.util.Log;

import com.zentalia.lpmstidal.network.TidalHttpClient;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class GetTask implements Runnable {
    final GetCallback outer;
    final String token;
    GetTask(GetCallback outer, String token) {
        this.outer = outer;
        this.token = token;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(token)) {
            if (outer.callback != null) {
                outer.callback.onError(new Exception("token is null..."));
            }
            return;
        }
        String data = "";
        try {
            Request request = new Request.Builder()
                    .url(outer.url)
                    .get()
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            OkHttpClient client = TidalHttpClient.getInstance().getClient().newBuilder().build();
            Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                data = responseBody.string();
                responseBody.close();
            }
            // A 2xx status with an empty body counts as a failure: an empty 200 reaches onError as
            // " error code = 200". As a result, the parsers in search and getMultipleData never
            // receive an empty string.
            if (response.isSuccessful() && !TextUtils.isEmpty(data)) {
                if (outer.callback != null) {
                    Headers headers = response.headers();
                    Log.e("LPMSTidal", "headers = " + headers.toString());
                    outer.callback.onResult(data, headers.get("ETag"));
                }
            } else {
                data += " error code = " + response.code();
                if (outer.callback != null) {
                    outer.callback.onError(new Exception(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure before the body is read leaves data empty, so the exception message is
            // reported on its own.
            data += e.getMessage();
            if (outer.callback != null) {
                outer.callback.onError(new Exception(data));
            }
        }
    }
}
