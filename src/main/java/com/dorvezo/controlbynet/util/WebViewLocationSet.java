/*
 * Prepares a WebView for a web map: JavaScript, DOM storage and geolocation are switched on, links
 * load in the same WebView through a plain WebViewClient, and every page's location request is
 * granted.
 */
package com.dorvezo.controlbynet.util;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页地图的WebView设置：脚本、本地存储、网页定位，页面在本WebView里打开
 */
public class WebViewLocationSet {

    public void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            // Passing retain as false grants the origin for now without remembering it, so this
            // prompt runs again on later requests.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 允许网页定位
                callback.invoke(origin, true, false);
            }
        });
    }
}
