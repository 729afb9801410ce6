/*
 * Returns a copy of the client whose network interceptor wraps every response body in
 * ProgressResponseBody, so reading a download reports progress to the listener while the client
 * passed in stays unchanged.
 */
package com.dorvezo.controlbynet.net.download;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpDownHelper {

    /**
     * 返回一个带下载进度的 client：响应体换成 ProgressResponseBody，读取时回调进度
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, ProgressResponseListener listener) {
        return client.newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
        }).build();
    }
}
