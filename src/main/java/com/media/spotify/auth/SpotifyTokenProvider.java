package com.media.spotify.auth;

import android.text.TextUtils;

import com.media.spotify.SpotifyManager;
import com.media.spotify.callback.ResponseCallback;
import com.media.spotify.url.SpotifyUrlBuilder;
import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.preset.util.PreferenceUtil;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;
import com.zentalia.lpmstidal.callback.TokenCallback;
import com.zentalia.lpmstidal.network.TidalHttpClient;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the signed-in user of the streaming service with their OAuth token, in the module's
 * preferences, and renews the token at the service's accounts server with the app's credentials.
 */
public class SpotifyTokenProvider {
    private static final String TAG = "LPMSSpotify";
    private static final String USER_INFO = "spotify_user_info";

    private static String clientId;
    private static String clientSecret;
    private static String redirectUrl;

    public static void init(String id, String secret, String redirect) {
        clientId = id;
        clientSecret = secret;
        redirectUrl = redirect;
    }

    /**
     * The stored user and token; null when no one has signed in.
     */
    public static SpotifyUserInfo getUserInfo() {
        return GsonUtil.fromJson(PreferenceUtil.getString(SpotifyManager.getPreferences(), USER_INFO),
                SpotifyUserInfo.class);
    }

    private static synchronized void saveUserInfo(SpotifyUserInfo info) {
        PreferenceUtil.putObject(SpotifyManager.getPreferences(), USER_INFO, info);
    }

    /**
     * Renews the access token with the stored refresh token, on the TaskExecutor. The callback gets
     * the accounts server's answer once the new token is stored.
     */
    public static void requestToken(ResponseCallback callback) {
        TaskExecutor.getExecutor().execute(() -> {
            SpotifyUserInfo info = getUserInfo();
            if (info == null || TextUtils.isEmpty(info.getRefresh_token())) {
                callback.onError(new Exception("error null account"));
                return;
            }
            String result = "";
            try {
                FormBody body = new FormBody.Builder().add("grant_type", "refresh_token")
                        .add("refresh_token", info.getRefresh_token()).build();
                Request request = new Request.Builder().url(SpotifyUrlBuilder.getTokenUrl()).post(body)
                        .addHeader("Authorization", Credentials.basic(clientId, clientSecret)).build();
                Response response = TidalHttpClient.getInstance().getClient().newBuilder().build()
                        .newCall(request).execute();
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    result = responseBody.string();
                    responseBody.close();
                }
                SpotifyUserInfo token = GsonUtil.fromJson(result, SpotifyUserInfo.class);
                if (response.isSuccessful() && token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                    info.setAccess_token(token.getAccess_token());
                    info.setExpires_in(token.getExpires_in());
                    // renewed a minute before the server lets it run out
                    info.setExpires_at(System.currentTimeMillis() + (token.getExpires_in() - 60) * 1000L);
                    if (!TextUtils.isEmpty(token.getRefresh_token())) {
                        info.setRefresh_token(token.getRefresh_token());
                    }
                    saveUserInfo(info);
                    callback.onSuccess(result);
                    return;
                }
                result += " error code = " + response.code();
            } catch (Exception e) {
                result += e.getMessage();
            }
            DebugLog.error(TAG, "requestToken error = " + result);
            callback.onError(new Exception(result));
        });
    }

    /**
     * Calls back once: with the stored access token while it lives, else with a renewed one, or
     * with the error.
     */
    public static void getAccessToken(TokenCallback callback) {
        SpotifyUserInfo info = getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getAccess_token())
                && info.getExpires_at() > System.currentTimeMillis()) {
            callback.onSuccess(info.getAccess_token());
            return;
        }
        requestToken(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(getUserInfo().getAccess_token());
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
