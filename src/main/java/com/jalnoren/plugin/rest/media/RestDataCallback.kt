/*
 * Handles the rest-data reply and clears RestBgManager.isRequesting on both response and failure.
 * From a successful body it takes only the first list entry, starts its image and audio downloads
 * and stores it as JSON under CUSTOM_REST_DATA. The store is the key chain or SharedPreferences,
 * chosen by App.writeSDCard, which is the same choice RestResourceProvider.hasCustomRest reads
 * with.
 */
package com.jalnoren.plugin.rest.media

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
 * 请求休息页数据回调
 */
class RestDataCallback : Callback<BaseRespBean<List<RestBean>>> {
    override fun onResponse(
        call: Call<BaseRespBean<List<RestBean>>>,
        response: Response<BaseRespBean<List<RestBean>>>
    ) {
        LogUtil.e("initRestData onResponse")
        RestBgManager.isRequesting = false
        var data: RestBean? = null
        try {
            val body = response.body()
            if (body != null && body.isSuccess) {
                if (body.data != null && body.data.size != 0) {
                    data = body.data[0]
                    if (data != null) {
                        RestBgManager.downloadBgImage(data.image)
                        RestBgManager.downloadAudio(data.audio)
                        if (App.writeSDCard) {
                            KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", Gson().toJson(data))
                        } else {
                            SpUtil.putString("CUSTOM_REST_DATA", Gson().toJson(data))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When no entry was taken (unsuccessful body, empty list or an early exception), the
        // stored entry is blanked, so hasCustomRest then reports no custom page.
        if (data == null) {
            if (App.writeSDCard) {
                KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", "")
            } else {
                SpUtil.putString("CUSTOM_REST_DATA", "")
            }
        }
    }

    override fun onFailure(call: Call<BaseRespBean<List<RestBean>>>, t: Throwable) {
        LogUtil.e("initRestData onFailure " + t.message)
        RestBgManager.isRequesting = false
    }
}
