/*
 * Creates an ApiService implementation from the shared Retrofit instance on each call.
 */
package com.dorvezo.controlbynet.net;

public class NetApi {
    /**
     * 获取具体的服务接口实现类
     */
    public static ApiService getApiService() {
        return RetrofitInstance.getRetrofit().create(ApiService.class);
    }
}
