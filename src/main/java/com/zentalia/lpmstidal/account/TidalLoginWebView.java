/*
 * Prepares a WebView for the service's web login and watches the navigations it makes.
 * setupLoginWebView applies the display and script settings and installs LoginWebViewClient. That
 * client reports the authorization code when the page is sent to the redirect address with a code,
 * reports a cancel on the access-denied redirect, and lets other pages load normally.
 */
package com.zentalia.lpmstidal.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.musicapp.preset.util.DebugLog;
import com.zentalia.lpmstidal.callback.LoginCallback;
import com.zentalia.lpmstidal.network.TidalUrls;

/**
 * 登录Tidal,需要使用Webview
 */
public class TidalLoginWebView {

    private static final class LoginWebViewClient extends WebViewClient {
        //通过回调地址中的code参数，判断是否登录成功
        String codeParam = "code";
        private LoginCallback callback;

        /**
         * The context is accepted but not kept.
         */
        LoginWebViewClient(Context context, LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DebugLog.d("LPMSTidal", "onPageFinished === " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.d("LPMSTidal", "onPageStarted === " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.d("LPMSTidal", "onReceivedError === " + errorCode + description + "   failingUrl === " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * The match uses TidalUrls.redirectUri, so it follows the redirect given to the latest
         * getLoginUrl call. Example: a navigation to the redirect with ?code=abc passes the check
         * and onSuccess receives abc. Returning true stops the WebView from loading that page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.d("LPMSTidal", "shouldOverrideUrlLoading === " + url);
            // This is a contains test, so code must be the first query parameter, directly after
            // the redirect path.
            if (url.contains(TidalUrls.redirectUri + "?" + codeParam + "=")) {
                Uri uri = Uri.parse(url);
                for (String parameterName : uri.getQueryParameterNames()) {
                    if (parameterName.equals(codeParam)) {
                        String code = uri.getQueryParameter(codeParam);
                        Log.e("webview", "code received = " + !TextUtils.isEmpty(code));
                        if (callback != null) {
                            callback.onSuccess(code);
                        }
                        return true;
                    }
                }
                // The redirect matched but no parameter named code was found, so loading goes on
                // as normal.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.contains("error_description=Access+not+permitted.&error=access_denied")) {
                //授权被拒绝，回调取消事件
                if (callback != null) {
                    // Only this exact pair of error parameters counts as a cancel; other error
                    // redirects load as ordinary pages.
                    callback.onCancel();
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * 处理登入的WebView
     */
    public static void setupLoginWebView(Context context, WebView loginWebView, final LoginCallback callback) {
        // A null view is reported through onError and nothing else is set up.
        if (loginWebView == null) {
            if (callback != null) {
                callback.onError(new Exception("WebView is null"));
            }
            return;
        }
        // JavaScript and DOM storage are enabled for the login page; pinch zoom is allowed with
        // the on-screen controls hidden.
        loginWebView.getSettings().setJavaScriptEnabled(true);//启用js
        loginWebView.getSettings().setUseWideViewPort(true);
        loginWebView.getSettings().setLoadWithOverviewMode(true);
        loginWebView.getSettings().setSupportZoom(true);
        loginWebView.getSettings().setBuiltInZoomControls(true);
        loginWebView.getSettings().setDisplayZoomControls(false);
        loginWebView.getSettings().setDomStorageEnabled(true);
        loginWebView.requestFocus();
        loginWebView.setWebViewClient(new LoginWebViewClient(context, callback));
    }

}
