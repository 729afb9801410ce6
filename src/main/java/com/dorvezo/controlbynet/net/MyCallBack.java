package com.dorvezo.controlbynet.net;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reduces every reply to code, message and body; a network failure is reported as code 400 with an
 * empty body.
 */
public abstract class MyCallBack<T> implements Callback {
    @Override
    public void onFailure(Call call, Throwable t) {
        onResult(400,t.getMessage(),"");
    }
    @Override
    public void onResponse(Call call, Response response) {
        // A reply without a body (any non-2xx status) is reduced to its status code and reason.
        if (response.body() == null) {
            onResult(response.code(), response.message(), "");
            return;
        }
        String bodyString = new Gson().toJson(response.body());
        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            JSONObject  headerResult = new JSONObject(jsonObject.getString("header"));
            // The body is null when the reply has no "body" key; JSON errors are reported like a
            // network failure.
            onResult(headerResult.getInt("code"),headerResult.getString("msg"),jsonObject.has("body")?jsonObject.getString("body"):null);

        } catch (JSONException e) {
            e.printStackTrace();
            onResult(400, e.getMessage(), "");
        }
    }
    public abstract void onResult(int code,String msg,String body);
}
