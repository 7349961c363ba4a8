/*
 * Handles the custom rest-data response: it starts downloads of the first RestBean's image and
 * audio through RestCustomManager, then stores that bean as JSON under CUSTOM_REST_DATA in
 * KeyChainUtil or SpUtil, as App.writeSDCard selects.
 */
package com.jalnoren.plugin.rest

import com.jalnoren.app.App
import com.jalnoren.bean.BaseRespBean
import com.jalnoren.plugin.rest.bean.RestBean
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.SpUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Describe：休息数据请求回调类
 */
internal class RestCustomManagerCallback : Callback<BaseRespBean<List<RestBean>>> {
    override fun onResponse(call: Call<BaseRespBean<List<RestBean>>>, response: Response<BaseRespBean<List<RestBean>>>) {
        LogUtil.e("initRestData onResponse")
        var restBean: RestBean? = null
        try {
            if (response.body() != null && response.body().isSuccess && response.body().data != null && response.body().data.size != 0) {
                restBean = response.body().data[0]
                // The downloads start before the JSON is saved. If either call throws, restBean is
                // already set, so the stored value is neither written nor cleared.
                restBean?.apply {
                    RestCustomManager.downloadIcon(image)
                    RestCustomManager.downloadAudio(audio)
                    if (App.writeSDCard) {
                        KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", Gson().toJson(this))
                    } else {
                        SpUtil.putString("CUSTOM_REST_DATA", Gson().toJson(this))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null body, an unsuccessful flag or an empty list clears the stored data, so stale
        // settings are dropped. A network failure in onFailure leaves the stored data unchanged.
        if (restBean == null) {
            if (App.writeSDCard) {
                KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", "")
            } else {
                SpUtil.putString("CUSTOM_REST_DATA", "")
            }
        }
    }

    override fun onFailure(call: Call<BaseRespBean<List<RestBean>>>, t: Throwable) {
        LogUtil.e("initRestData onFailure " + t.message)
    }

}
