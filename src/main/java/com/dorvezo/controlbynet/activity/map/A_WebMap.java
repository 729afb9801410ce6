/*
 * Opens a web map for one device by posting the "data" extra's latitude, longitude and title to a
 * fixed map URL inside a WebView. onCreate sets the layout and finds the WebView. It then lets
 * WebViewLocationSet configure the view before the page is loaded, so those settings are in place
 * for the first request.
 */
package com.dorvezo.controlbynet.activity.map;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.bean.SingleMapMessage;
import com.dorvezo.controlbynet.util.WebViewLocationSet;

public class A_WebMap extends BaseActivity {

    private WebView webView;
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            dismissProgressDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            dismissProgressDialog();
        }
    }

    private class MyWebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    private void onBackClick(View view) {
        finish();
    }

    private void loadMapUrl() {
        SingleMapMessage.BodyBean body =  (SingleMapMessage.BodyBean)getIntent().getSerializableExtra("data");
        // The "data" extra must be present, as body is read without a null check. The values are
        // joined as latitude=…&longitude=…&name=…, the name percent-encoded as UTF-8, so the body
        // is plain ASCII.
        String urlParam = "latitude=" + body.getLat()
                + "&"
                + "longitude=" + body.getLng()
                + "&"
                + "name=" + Uri.encode(body.getTitle());
        // postUrl sends urlParam as the body of a POST request rather than as a query string.
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        webView.postUrl("https://maps.example/cloudapp/webmap", urlParam.getBytes());
    }

    private void setupWebView() {
        new WebViewLocationSet().configure(webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithLayoutType(R.layout.activity_web_map, BaseActivity.LayoutTopType.NO_TITTLE_BAR);
        webView = (WebView) findViewById(R.id.webMapWV);
        // The back view only finishes the activity and does not step back through the WebView's
        // page history.
        findViewById(R.id.webMapBack).setOnClickListener(v -> onBackClick(v));
        // Configuration has to come before loadMapUrl so that it applies to the first page load.
        setupWebView();
        loadMapUrl();
    }
}
