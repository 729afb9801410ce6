/*
 * Rewrites every outgoing non-multipart request before it reaches the network. The form fields and
 * a token header are packed into a JSON envelope, and the request is tagged with an App-Encrypted
 * header. After logging, per-request timeouts are read from the CONNECT_TIMEOUT, READ_TIMEOUT and
 * WRITE_TIMEOUT headers. Those headers are removed before the call proceeds.
 * ResponseInterceptors.getRequestBodyString relies on the App-Encrypted tag to unwrap the "data"
 * field when logging.
 */
package com.dorvezo.controlbynet.net;

import android.text.TextUtils;

import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.dorvezo.controlbynet.util.log.PrettyLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptors implements Interceptor {
    /**
     * Content-Type: application/json
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (LogUtils.enabled) {
            PrettyLog.print("http", "开始网络请求: " + request.url().toString());
        }
        String contentType = request.header("Content-Type");
        // encryptRequest also returns multipart bodies unchanged, so a multipart body without this
        // header still passes through untouched.
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            //上传文件，不用对文件进行加密
            MultipartBody multipartBody = (MultipartBody) request.body();
            for (MultipartBody.Part part : multipartBody.parts()) {
            }
        } else {
            //包装普通请求
            request = encryptRequest(request);
        }

        if (LogUtils.enabled) {
            // Logged after wrapping, so the log shows the body actually sent.
            PrettyLog.print("http", "发送请求：" + request.url().toString(), ResponseInterceptors.getRequestBodyString(request));
        }
        return proceedWithTimeouts(chain, request);
    }

    /**
     * 将请求参数与请求头包装为JSON请求体
     */
    private Request encryptRequest(Request request) {
        RequestBody requestBody = request.body();
        if (requestBody instanceof MultipartBody) {
            return request;
        }
        Map<String, String> resultMap;
        // Form fields become a flat map; if a field name repeats, the last value wins. Any other
        // body, including an empty one, becomes an empty map, and the original body is dropped.
        if (requestBody instanceof FormBody) {
            FormBody postBody = (FormBody) request.body();
            int size = postBody.size();
            resultMap = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                resultMap.put(postBody.name(i), postBody.value(i));
            }
        } else {
            resultMap = new HashMap<>(1);
        }
            Gson gson = new Gson();
            Map<String, String> header = buildHeaders();
            Map<String, Object> resultMapAll = new HashMap<>(2);
            resultMapAll.put("header", header);
            resultMapAll.put("body", resultMap);
            // Example: login fields username=a and password=b produce
            // {"header":{"token":...},"body":{"username":"a","password":"b",...}}. This is then
            // nested as a string, giving {"data":"{\"header\":...}"}.
            String value = gson.toJson(resultMapAll);

            Map<String, String> resultMapAllData = new HashMap<>(1);
            resultMapAllData.put("data", value);

            String bodyString = gson.toJson(resultMapAllData);
            LogUtils.error(RequestInterceptors.class.getSimpleName(), "bodyString length="+bodyString.length());

            MediaType mediaType = JSON_MEDIA_TYPE;
            // Content-Length is counted in UTF-8 bytes, not characters; for example, one Chinese
            // character counts as three bytes.
            byte[] bytes = bodyString.getBytes(mediaType.charset());
            RequestBody body = RequestBody.create(mediaType, bytes);
            // The rebuilt request is always a POST with a JSON body. The App-Encrypted value "AES"
            // is what getRequestBodyString checks for.
            request = request.newBuilder()
                    .url(request.url())
                    .post(body)
                    .header("Content-Type", "application/json")
                    .header("Content-Length", Long.toString(bytes.length))
                    .header("App-Encrypted", "AES")
                    .build();
        return request;
    }

    public Map<String, String> buildHeaders() {
        Map<String, String> header = new HashMap<>(7);
        // Reads the stored token on every request, so a token saved after login applies to the
        // next call.
        String token = SharedPreUtil.getToken(MyApplication.context);
        header.put("token", token);
        return header;
    }

    /**
     * Starts from the chain's current timeouts, which are the client's 60 seconds unless changed,
     * and overrides each one whose header is present. For example, "READ_TIMEOUT: 5000" gives a
     * 5-second read timeout. Header values must be decimal milliseconds.
     */
    private Response proceedWithTimeouts(Chain chain, Request request) throws IOException {
        int connectOld = chain.connectTimeoutMillis();
        int readOld = chain.readTimeoutMillis();
        int writeOld = chain.writeTimeoutMillis();
        String connectNew = request.header("CONNECT_TIMEOUT");
        String readNew = request.header("READ_TIMEOUT");
        String writeNew = request.header("WRITE_TIMEOUT");
        if (!TextUtils.isEmpty(connectNew)) {
            LogUtils.info("新的TimeOut：connectNew = " + connectNew);
            connectOld = Integer.valueOf(connectNew);
        }
        if (!TextUtils.isEmpty(readNew)) {
            LogUtils.info("新的TimeOut：readNew = " + readNew);
            readOld = Integer.valueOf(readNew);
        }
        if (!TextUtils.isEmpty(writeNew)) {
            LogUtils.info("新的TimeOut：writeNew = " + writeNew);
            writeOld = Integer.valueOf(writeNew);
        }
        // Strips the timeout headers after reading them, so they are never sent to the server.
        Request newRequest = request.newBuilder()
                .removeHeader("CONNECT_TIMEOUT")
                .removeHeader("READ_TIMEOUT")
                .removeHeader("WRITE_TIMEOUT")
                .build();
        return chain.withConnectTimeout(connectOld, TimeUnit.MILLISECONDS)
                .withReadTimeout(readOld, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeOld, TimeUnit.MILLISECONDS)
                .proceed(newRequest);
    }
}
