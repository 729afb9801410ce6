/*
 * Replaces each response body with a normalized JSON string before Retrofit's Gson converter reads
 * it. It runs after RequestInterceptors in the client's chain, so it sees the wrapped request.
 * Non-200 replies with a body become a synthetic header holding the status code and reason. A 200
 * reply must be JSON with a "header" key; otherwise OurServerException with code -5 is thrown.
 * That exception is an IOException, so the call's failure callback receives it.
 */
package com.dorvezo.controlbynet.net;

import android.text.TextUtils;

import com.dorvezo.controlbynet.util.log.LogUtils;
import com.dorvezo.controlbynet.util.log.PrettyLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 响应拦截器
 */
public class ResponseInterceptors implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        response = rebuildResponse(response);
        return response;
    }

    private String parseResponseBody(Response response) throws IOException {
        String json = null;
        try {
            // Reading the body consumes it, which is why rebuildResponse must attach a new body.
            // An empty body is returned as-is.
            json = response.body().string();
            if (TextUtils.isEmpty(json)) {
                return json;
            }
            LogUtils.error(ResponseInterceptors.class.getSimpleName(), "json =" + json);

            int responseCode = response.code();
            //非200时返回错误头
            if (responseCode != 200) {
                Map<String, Object> resultMap;
                String errorReason = response.message();
                Map<String, String> header = new HashMap<>();
                header.put("code", responseCode + "");
                header.put("msg", errorReason);
                header.put("token", "");
                resultMap = new HashMap<>(2);
                resultMap.put("header", header);
                Gson gson = new Gson();
                json = gson.toJson(resultMap);
                LogUtils.error(ResponseInterceptors.class.getSimpleName(), "bodyString ="+json);
                return json;
            }
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("header")) {
                json = jsonObject.toString();
                PrettyLog.print("http", "解密后响应：" + response.request().url().toString(), ResponseInterceptors.getRequestBodyString(response.request()), json);
            } else {
                throw new OurServerException(-5, "数据格式错误，请稍后再试");
            }
        } catch (JSONException e) {
            throw new OurServerException(-5, "数据格式错误，请稍后再试");
        }
        return json;
    }

    /**
     * Renders a request body for logging. If the request is tagged App-Encrypted: AES, the inner
     * "data" string is extracted. Read and parse failures return marker strings instead of
     * throwing, so logging cannot fail the request.
     */
    public static String getRequestBodyString(Request request) {
        String did_not_work = "did_not_work";
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            String stringBody = buffer.readUtf8();
            //检查是否需要取出data字段
            if ("AES".equalsIgnoreCase(request.header("App-Encrypted"))) {
                stringBody = new JSONObject(stringBody).getString("data");
            }
            return TextUtils.isEmpty(stringBody) ? "EmptyRequestBody" : stringBody;
        } catch (IOException e) {
            return did_not_work + "_IOException";
        } catch (JSONException e) {
            return did_not_work + "_JSONException";
        }
    }

    private Response rebuildResponse(Response response) throws IOException {
        // Keeps the original content type and swaps in the parsed text as the body.
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), parseResponseBody(response));
        return response.newBuilder()
                .body(responseBody)
                .build();
    }
}
