/*
 * Renews the Tidal access token on the shared task executor when the Tidal module asks. It posts
 * the stored refresh token as a refresh_token grant to the token URL. It copies the new access
 * token and expiry into the stored user info and saves it. Then it reports the token, or any
 * failure, to the caller's event.
 */
package com.galsaza.app;

import android.text.TextUtils;

import com.musicapp.preset.PlayResultListener;
import com.musicapp.preset.event.PlayEvent;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmstidal.account.TidalAuth;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidal.network.TidalHttpClient;
import com.zentalia.lpmstidal.network.TidalUrls;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's listener for the Tidal module: renews the expired token with the stored refresh token
 * at the service, stores it, and hands it back through the event.
 */
class TidalTokenRefresher implements PlayResultListener {
    @Override
    public void refreshToken(String source, PlayEvent event) {
        TaskExecutor.getExecutor().execute(() -> {
            try {
                TidalUserInfo info = TidalAuth.getUserInfo();
                Request request = new Request.Builder().url(TidalUrls.getTokenUrl()).post(new FormBody.Builder()
                        .add("grant_type", "refresh_token").add("refresh_token", info.getRefresh_token()).build()).build();
                Response response = TidalHttpClient.getInstance().getClient().newCall(request).execute();
                ResponseBody body = response.body();
                // An absent body is read as an empty string, so the failure message below always
                // has text.
                String result = body == null ? "" : body.string();
                TidalUserInfo renewed = GsonUtil.fromJson(result, TidalUserInfo.class);
                // An HTTP error status, an unparsed reply or an empty access token each become an
                // IOException carrying the raw reply and status code, which the catch passes to
                // onFailed.
                if (!response.isSuccessful() || renewed == null || TextUtils.isEmpty(renewed.getAccess_token())) {
                    throw new IOException(result + " error code = " + response.code());
                }
                // Only the access token and expiry are replaced; the stored refresh token and the
                // other fields keep their old values.
                info.setAccess_token(renewed.getAccess_token());
                info.setExpires_in(renewed.getExpires_in());
                TidalAuth.saveUserInfo(info, true);
                // event may be null, in which case the token is still saved but nobody is told.
                if (event != null) {
                    event.onSuccess(renewed.getAccess_token());
                }
            } catch (Exception e) {
                if (event != null) {
                    event.onFailed(e);
                }
            }
        });
    }
}
