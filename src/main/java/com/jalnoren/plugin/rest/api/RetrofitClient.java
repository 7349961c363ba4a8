/*
 * Builds the Retrofit service for the rest endpoints on the first call and hands that same
 * instance to every caller. The lazy creation is synchronized, so two first calls on different
 * threads cannot build two clients. Replies are decoded from JSON with Gson.
 */
package com.jalnoren.plugin.rest.api;

import android.os.Handler;
import android.os.Looper;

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
     * Replies come back on the main thread, where the callbacks start Glide loads.
     */
    public static synchronized RestApi getService() {
        // The base address is read only here, on first creation, so a later server change never
        // reaches the builder; only the @Url addresses follow it.
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getURL4JalnorenManager() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(RestApi.class);
        }
        return service;
    }
}
