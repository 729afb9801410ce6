package com.dorvezo.controlbynet.net;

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
        // Uses the body's toString as the JSON text, and throws if the body is null.
        String bodyString = response.body().toString();
        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            JSONObject  headerResult = new JSONObject(jsonObject.getString("header"));
            // The body is null when the reply has no "body" key; JSON errors are only printed and
            // onResult is not called.
            onResult(headerResult.getInt("code"),headerResult.getString("msg"),jsonObject.has("body")?jsonObject.getString("body"):null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public abstract void onResult(int code,String msg,String body);
}
