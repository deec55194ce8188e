/*
 * Keeps the signed-in account's record and token expiry in the service's preferences, and hands
 * out an access token, a session id and the paid-subscription state. updateAccessToken decrypts a
 * new token into the record and passes it to mergeUserInfo, which saves it with a fresh expiry and
 * then fetches a session id on the task executor. getAccessToken reads that record and expiry and
 * either returns the cached token or asks the host's refresh callback for a new one.
 * checkPremiumState builds on getAccessToken: it queries the subscription endpoint on the task
 * executor and keeps a per-user premium flag in preferences, keyed by the user id. Methods that
 * read and rewrite the stored record lock on the class.
 */
package com.zentalia.lpmstidal.account;

import android.text.TextUtils;
import android.util.Log;

import com.musicapp.preset.event.PlayEvent;
import com.musicapp.preset.util.ConsoleLog;
import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.preset.util.PreferenceUtil;
import com.musicapp.preset.util.TaskExecutor;
import com.zentalia.lpmstidal.bean.TidalPremiumBean;
import com.zentalia.lpmstidal.bean.TidalSession;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.renlatra.service.TidalService;
import com.zentalia.lpmstidal.callback.PremiumStateCallback;
import com.zentalia.lpmstidal.callback.TokenCallback;
import com.zentalia.lpmstidal.network.TidalHttpClient;
import com.zentalia.lpmstidal.network.TidalUrls;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Tidal登录验证,存储信息
* */
public class TidalAuth {
    /**
     * Shared by every checkPremiumState chain. A call with a non-null callback resets it to 0,
     * each failed attempt adds one, and retries continue only while it stays below 3. So a check
     * started with a callback makes up to three attempts in a row: 0 to 1 retries, 1 to 2 retries,
     * 2 to 3 stops.
     */
    private static int retryCount = 0;

    /**
     * 校验账号付费状态
     *
     * @param callback 回调
     */
    public static void checkPremiumState(PremiumStateCallback callback) {
        DebugLog.d("LPMSTidal", "getPremiumState count = " + retryCount);
        if (callback != null) {
            // Only caller-started checks reset the counter; the internal retries pass null, so
            // they keep counting.
            retryCount = 0;
        }
        getAccessToken(new TokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // The request below uses OkHttp's blocking execute, so it runs on the task
                // executor rather than on whichever thread delivered the token.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.d("LPMSTidal", "getPremiumState access token empty = " + TextUtils.isEmpty(accessToken));
                        boolean isSuccess = false;
                        if (!TextUtils.isEmpty(accessToken)) {
                            try {
                                // getPremiumUrl returns an empty string when no user is stored;
                                // OkHttp then rejects the URL, and the catch below turns that into
                                // a failed attempt.
                                Request request = new Request.Builder().url(TidalUrls.getPremiumUrl()).get()
                                        .addHeader("Authorization", "Bearer " + accessToken).build();
                                // newBuilder().build() gives a client that shares the base
                                // client's pool, timeouts and ServerSetting interceptor.
                                OkHttpClient client2 = TidalHttpClient.getInstance().getClient().newBuilder().build();
                                Response response = client2.newCall(request).execute();
                                ResponseBody body = response.body();
                                // The body is read once and closed; a missing body leaves result
                                // empty, which the next check treats as a failure.
                                String result = "";
                                if (body != null) {
                                    result = body.string();
                                    body.close();
                                }
                                ConsoleLog.print("LPMSTidal", "getPremiumState = " + result);
                                // A non-2xx status or an empty body leaves isSuccess false, which
                                // leads to a retry below.
                                if (response.isSuccessful() && !TextUtils.isEmpty(result)) {
                                    TidalPremiumBean bean = GsonUtil.fromJson(result, TidalPremiumBean.class);
                                    if (bean != null && bean.getSubscription() != null) {
                                        // The raw subscription type is passed to the service
                                        // whatever its value.
                                        TidalService.getInstance().setSubscription(bean.getSubscription().getType());
                                        // HiFi or PREMIUM, compared without case, mark a paid
                                        // account. setPremiumState(1) runs only when
                                        // getPremiumState returns -1; any other value already
                                        // stored for this user is left as it is.
                                        if ("HiFi".equalsIgnoreCase(bean.getSubscription().getType())
                                                || "PREMIUM".equalsIgnoreCase(bean.getSubscription().getType())) {
                                            //此时为付费用户
                                            if (getPremiumState() == -1) {
                                                setPremiumState(1);
                                            }
                                        } else {
                                            // Any other type removes this user's premium entry,
                                            // whose key is the bare user id string.
                                            PreferenceUtil.remove(TidalService.getInstance().getPreferences(), getUserId2());
                                        }
                                    } else {
                                        // A body with no subscription clears both the service's
                                        // type and the user's premium entry, yet still counts as a
                                        // successful check.
                                        TidalService.getInstance().setSubscription("");
                                        PreferenceUtil.remove(TidalService.getInstance().getPreferences(), getUserId2());
                                    }
                                    isSuccess = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DebugLog.e("LPMSTidal", "getPremiumState error = " + e.getMessage());
                            }
                        }
                        if (callback != null) {
                            // The caller's callback fires once, after the first attempt, because
                            // retries pass null. It fires whether or not the check worked, and
                            // always with two empty strings.
                            callback.onResult("", "");
                        }
                        if (!isSuccess) {
                            //超过3次不再执行
                            retryCount++;
                            if (retryCount < 3) {
                                // The retry goes back through getAccessToken, so each attempt
                                // rereads the stored token.
                                TidalAuth.checkPremiumState(null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A token failure follows the same path: the caller hears back at once, and up to
                // two retries follow.
                if (callback != null) {
                    callback.onResult("", "");
                }
                DebugLog.e("LPMSTidal", "getTidalAccessToken error = " + e.getMessage());
                //超过3次不再执行
                retryCount++;
                if (retryCount < 3) {
                    TidalAuth.checkPremiumState(null);
                }
            }
        });
    }

    /**
     * Removes the expiry and the stored record but not the per-user premium entries, which are
     * keyed by user id.
     */
    public static synchronized void clearSession() {
        PreferenceUtil.remove(TidalService.getInstance().getPreferences(), "tidal_token_expires");
        PreferenceUtil.remove(TidalService.getInstance().getPreferences(), "tidal_user_info");
    }

    /**
     * 获取access token
     */
    public static synchronized void getAccessToken(TokenCallback callback) {
        // Needs a stored record that has a token; otherwise the callback gets an error at once and
        // no refresh starts.
        TidalUserInfo info = getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getAccess_token())) {
            //账号不存在
            DebugLog.e("LPMSTidal", "getTidalAccessToken error null account");
            if (callback != null) {
                callback.onError(new Exception("error null account"));
            }
            return;
        }
        long expired = getTokenExpiry();
        // The stored expiry is already 600 s ahead of the server's lifetime (see saveUserInfo),
        // and up to five minutes past it the cached token is still served. Example: now 1,000,000
        // ms and expiry 800,000 gives 800,000 > 700,000, so the cache is returned while a refresh
        // starts in the background. An expiry of 600,000 falls through to a refresh the caller
        // waits for.
        long now = System.currentTimeMillis();
        //此时为缓存,还需要继续判断
        if (expired > now - 5 * 60 * 1000) {
            if (expired <= now) {
                //需要刷新access token
                if (TidalService.getInstance().getCallbacks() != null) {
                    // The null listener means nothing here waits on or sees this refresh's result.
                    TidalService.getInstance().getCallbacks().refreshToken("Tidal", null);
                }
            }
            //返回原来缓存
            if (callback != null) {
                callback.onSuccess(info.getAccess_token());
            }
            return;
        }
        //需要刷新access token
        if (TidalService.getInstance().getCallbacks() != null) {
            // Reached only when a refresh callback is registered; without one, the caller's
            // callback is never invoked. The string handed to onSuccess is forwarded as the access
            // token.
            TidalService.getInstance().getCallbacks().refreshToken("Tidal", new PlayEvent() {
                @Override
                public void onSuccess(String url) {
                    if (callback != null) {
                        callback.onSuccess(url);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                // Raw responses are ignored; only success or failure reach the caller.
                @Override
                public void onResponse(String response) {

                }
            });
        }
    }

    /**
     * 根据access token获取session id
     */
    public static String getSessionId(TidalUserInfo info) {
        // A record that already has a session id returns it without any request.
        if (info != null && !TextUtils.isEmpty(info.getSessionId())) {
            return info.getSessionId();
        }
        String log = "";
        try {
            // This blocks the calling thread; mergeUserInfo calls it from the task executor.
            Request request = new Request.Builder().url("https://api.renlatra.com/v1/sessions").get()
                    .addHeader("Authorization", "Bearer " + info.getAccess_token()).build();
            OkHttpClient client = TidalHttpClient.getInstance().getClient().newBuilder().build();
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            String result = "";
            if (body != null) {
                result = body.string();
                body.close();
            }
            // Exactly one line is logged per fetch: the status and body, or the exception message.
            log = "getSession : code = " + response.code() + "\nresult = " + result;
            if (response.isSuccessful() && !TextUtils.isEmpty(result)) {
                TidalSession session = GsonUtil.fromJson(result, TidalSession.class);
                ConsoleLog.print("LPMSTidal", "session = " + GsonUtil.toJson(session));
                if (session != null) {
                    Log.e("LPMSTidal", "seesion id received = " + !TextUtils.isEmpty(session.getSessionId()));
                    // The new id is set only on the in-memory record here; it is persisted by the
                    // guarded save below.
                    info.setSessionId(session.getSessionId());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            log = e.getMessage();
        }

        DebugLog.e("LPMSTidal", log);
        // false keeps the stored token expiry unchanged; only the record is rewritten, and only
        // while it still holds this token: one updated or cleared during the request stays.
        synchronized (TidalAuth.class) {
            TidalUserInfo stored = TidalAuth.getUserInfo();
            if (info != null && stored != null && TextUtils.equals(stored.getAccess_token(), info.getAccess_token())) {
                TidalAuth.saveUserInfo(info, false);
            }
        }
        ConsoleLog.print("LPMSTidal", "tidal user info = " + GsonUtil.toJson(TidalAuth.getUserInfo()));
        // Returns whatever the record now holds: the new id, or the original empty value when the
        // request or parsing failed.
        return info != null ? info.getSessionId() : null;
    }

    /**
     * 获取到access token后需要走该方法合并最新数据
     */
    private static void mergeUserInfo(TidalUserInfo info) {
        TidalUserInfo last = TidalAuth.getUserInfo();
        // When the stored record is for the same user id, only its token and lifetime are
        // replaced, so its other fields, such as the session id, survive. Otherwise the old record
        // and expiry are dropped and the new record is saved whole. Both paths recompute the
        // expiry.
        if (last != null && last.getUser() != null && info.getUser() != null && last.getUser()
                .getUserId() == info.getUser().getUserId()) {
            //如果上次退出的便是该user，需要替换最新的access_token
            last.setAccess_token(info.getAccess_token());
            last.setExpires_in(info.getExpires_in());
            TidalAuth.saveUserInfo(last, true);
        } else {
            //否则清理之间的缓存，并且替换最新账号
            TidalAuth.clearSession();
            TidalAuth.saveUserInfo(info, true);
        }
        //拿一下sessionId
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This runs after the save so that getSessionId reads the merged record. A
                // returning user's kept session id makes it return without a request.
                TidalAuth.getSessionId(TidalAuth.getUserInfo());
            }
        });
    }

    public static void updateAccessToken(TidalUserInfo info, String accessTokenEncrypt) {
        // The token is replaced in place with the result of ConsoleLog.decrypt, given the
        // encrypted string, the record's current token and the service context, before the merge.
        info.setAccess_token(ConsoleLog.decrypt(accessTokenEncrypt,
                info.getAccess_token(), TidalService.getInstance().getContext()));
        mergeUserInfo(info);
    }

    /**
     * The user id as a string, or empty when no record or user is stored; it also serves as the
     * preference key for the premium flag.
     */
    private static String getUserId2() {
        TidalUserInfo info = getUserInfo();
        if (info != null && info.getUser() != null) {
            return String.valueOf(info.getUser().getUserId());
        }
        return "";
    }

    /**
     * 获取当前付费状态
     */
    public static int getPremiumState() {
        // -1 means no stored user; otherwise the value comes straight from preferences under the
        // user-id key.
        String userId = getUserId2();
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        return PreferenceUtil.getInt(TidalService.getInstance().getPreferences(), userId);
    }

    /**
     * 设置该用户付费状态
     *
     * @param state : 1为付费用户
     */
    public static synchronized void setPremiumState(int state) {
        // Nothing is written without a stored user.
        String userId = getUserId2();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        PreferenceUtil.putInt(TidalService.getInstance().getPreferences(), userId, state);
    }

    public static synchronized void saveUserInfo(TidalUserInfo info, boolean refreshExpired) {
        ConsoleLog.print("LPMSTidal", "saveTidalUserInfo = " + GsonUtil.toJson(info));
        if (info == null) {
            return;
        }
        TidalUserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            // The refresh token always comes from the stored record and overwrites whatever info
            // carried; with no stored record, info keeps its own.
            info.setRefresh_token(userInfo.getRefresh_token());
        }
        if (refreshExpired) {
            // The expiry is set 600 s early: expires_in 3600 saved at time t gives t + 3,000,000
            // ms. An expires_in under 600 puts it in the past, so the next getAccessToken call
            // starts a refresh.
            PreferenceUtil.putLong(TidalService.getInstance().getPreferences(), "tidal_token_expires",
                    System.currentTimeMillis() + (info.getExpires_in() - 600L) * 1000L);
        }
        // getUserInfo parses the record back from this same key with Gson.
        PreferenceUtil.putObject(TidalService.getInstance().getPreferences(), "tidal_user_info", info);
    }

    private static long getTokenExpiry() {
        return PreferenceUtil.getLong(TidalService.getInstance().getPreferences(), "tidal_token_expires");
    }

    /**
     * Each call parses a new object, so changes to a returned record reach storage only through
     * saveUserInfo.
     */
    public static TidalUserInfo getUserInfo() {
        return GsonUtil.fromJson(PreferenceUtil.getString(TidalService.getInstance().getPreferences(),
                "tidal_user_info"), TidalUserInfo.class);
    }
}
