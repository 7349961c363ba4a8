/*
 * Retrofit interface for four GET endpoints. Each takes its full URL through @Url and returns a
 * Call whose body is a BaseRespBean, holding a list of beans or, for the recommend story endpoint,
 * a single object.
 */
package com.jalnoren.plugin.rest.api;

import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.rest.bean.EyeExercisesVideoBean;
import com.jalnoren.plugin.rest.bean.RecommendStoryBean;
import com.jalnoren.plugin.rest.bean.RestBean;
import com.jalnoren.plugin.rest.bean.TipsBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 休息一下内部接口
 */
public interface RestApi {

    @GET
    Call<BaseRespBean<List<RestBean>>> getRestBeans(@Url String url);

    @GET
    Call<BaseRespBean<List<TipsBean>>> getTips(@Url String url);

    @GET
    Call<BaseRespBean<List<EyeExercisesVideoBean>>> getEyeExercisesVideos(@Url String url);

    /**
     * Unlike the other three calls, the payload here is one RecommendStoryBean, not a list.
     */
    @GET
    Call<BaseRespBean<RecommendStoryBean>> getRecommendStory(@Url String url);

}
