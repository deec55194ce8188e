/*
 * Shows an HTML fragment in a transparent WebView and restyles its links so that a tap is passed
 * back to Java and opened by an outside app. loadHtml enables JavaScript and registers
 * HrefJsInterface under the name Android before loading the page built by wrapHtml. The script in
 * that page calls window.Android.onHrefClick with the href of each clicked element.
 */
package com.zentalia.spotify.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.musicapp.config.AppConfig;

public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void loadHtml(WebView webView, String html) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // transparent
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);

        webView.requestFocus();
        // The interface must be registered before loading, because the page's script calls
        // window.Android when a tag is clicked.
        webView.addJavascriptInterface(new HrefJsInterface(), "Android");

        webView.loadDataWithBaseURL(null, wrapHtml(html), "text/html", "utf-8", null);
    }

    private static String wrapHtml(String html) {
        // Empty or null input loads an empty page.
        if (TextUtils.isEmpty(html)) {
            return "";
        }

        return "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "<style> " +
                " i { color: #00b28e;font-style:normal; } " +
                "</style>" +
                "</head>" +
                "<body style= \"color:#B3B5B7; font-size:14px; font-family: sans-serif; line-height:30px;\">" +
                html.replace("<a", "<i").replace("</a>", "</i>") +
                "<script>" +
                "var items = document.getElementsByTagName('i');" +
                "for (var k = 0; k < items.length; k++) {items[k].addEventListener('click', function(){let href = this.getAttribute('href');if(href){window.Android.onHrefClick(href)}})}" +
                "</script>" +
                "</body>" +
                "</html>";
    }

    private static class HrefJsInterface {
        @JavascriptInterface
        public void onHrefClick(String url) {
            Log.e("LPMSSpotifyUI", "url = " + url);
            Uri uri = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.context.startActivity(webIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("LPMSSpotifyUI", "no app opens " + url);
            }
        }
    }
}
