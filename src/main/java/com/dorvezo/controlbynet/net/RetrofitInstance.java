/*
 * Lazily builds a single Retrofit instance shared through getRetrofit. Its OkHttp client runs
 * RequestInterceptors and then ResponseInterceptors, with 60-second default timeouts and a Gson
 * converter. The base URL comes from the controlbynet.server system property when it is set.
 */
package com.dorvezo.controlbynet.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {
    private static RetrofitInstance instance;
    private Retrofit retrofit;

    private RetrofitInstance() {
        initRetrofit();
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        //创建OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptors())
                .addInterceptor(new ResponseInterceptors())
                .connectTimeout(60, TimeUnit.SECONDS)  //设置超时
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        //创建Retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL that does not end in "/", so any value given for the
        // property must end with one.
        builder.baseUrl(System.getProperty("controlbynet.server", "https://server.example/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create());//设置使用Gson解析
        retrofit = builder.build();

    }

    /**
     * 获取单例
     */
    private static RetrofitInstance getInstance() {
        // Checks again inside the lock so two threads racing on first use build only one instance.
        if (instance == null) {
            synchronized (RetrofitInstance.class) {
                if (instance == null) {
                    instance = new RetrofitInstance();
                }
            }
        }
        return instance;
    }

    public static Retrofit getRetrofit() {
        return getInstance().retrofit;
    }

}
