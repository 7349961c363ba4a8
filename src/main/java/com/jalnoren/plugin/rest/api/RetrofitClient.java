package com.jalnoren.plugin.rest.api;

import com.jalnoren.utils.UrlUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 休息一下接口的 Retrofit，只创建一次
 */
public class RetrofitClient {

    private static RestApi service;

    /**
     * Every request passes its full address with @Url, so the base address is only a default.
     */
    public static synchronized RestApi getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getURL4JalnorenManager() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RestApi.class);
        }
        return service;
    }
}
