/*
 * Handles the recommended-story reply. Every response first sends an analytics event. A
 * successful, non-null body is then stored, and its audio and app-image downloads are started.
 * Failures and thrown exceptions are only logged or printed.
 */
package com.jalnoren.plugin.rest.media

import com.jalnoren.bean.BaseRespBean
import com.jalnoren.plugin.rest.bean.RecommendStoryBean
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.LogUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendStoryCallback : Callback<BaseRespBean<RecommendStoryBean>> {

    override fun onFailure(call: Call<BaseRespBean<RecommendStoryBean>>, t: Throwable) {
        LogUtil.e("getRecommendStoryData onFailure " + t.message)
    }

    override fun onResponse(call: Call<BaseRespBean<RecommendStoryBean>>, response: Response<BaseRespBean<RecommendStoryBean>>) {
        UmengAnalytics.get().sendEvent("0d3b5b8528b7413f9ddf316e5c03db85")
        try {
            val result = response.body()
            if (result != null && result.isSuccess && result.getData() != null) {
                val itemBean = result.getData()
                LogUtil.e("getRecommendStoryData onResponse " + Gson().toJson(itemBean))
                // Saving must come first: saveRecommendStory may reset the stored audio index to
                // 0, and downloadStoryAudios reads that index to choose its starting item.
                RecommendStoryManager.saveRecommendStory(itemBean)
                RecommendStoryManager.downloadStoryAudios(itemBean.storyAudioList)
                RecommendStoryManager.downloadStoryApps(itemBean.storyAppList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
