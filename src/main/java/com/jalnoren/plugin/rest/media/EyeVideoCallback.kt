/*
 * Handles the Retrofit reply for the eye-exercise video list. When the body is successful and the
 * list is non-empty, it passes the first entry's video_url and update_time to
 * EyeVideoManager.downloadVideo. A failure, an unsuccessful body or an empty list ends in a log
 * line or in nothing.
 */
package com.jalnoren.plugin.rest.media

import com.jalnoren.bean.BaseRespBean
import com.jalnoren.plugin.rest.bean.EyeExercisesVideoBean
import com.jalnoren.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EyeVideoCallback : Callback<BaseRespBean<List<EyeExercisesVideoBean>>> {

    override fun onFailure(call: Call<BaseRespBean<List<EyeExercisesVideoBean>>>, t: Throwable) {
        LogUtil.e("getEyeExercisesVideoData onFailure " + t.message)
    }

    override fun onResponse(call: Call<BaseRespBean<List<EyeExercisesVideoBean>>>, response: Response<BaseRespBean<List<EyeExercisesVideoBean>>>) {
        LogUtil.e("getEyeExercisesVideoData onResponse")
        try {
            // Retrofit gives a null body for non-2xx responses, so those fall through the check
            // below and nothing is downloaded.
            val result = response.body()
            if (result != null && result.isSuccess && result.getData() != null) {
                //如果列表为空，则拿不到相应视频，直接返回
                if (result.getData().size == 0) {
                    return
                }
                //只需要取出第一个视频即可
                val eyeExercisesVideoBean = result.getData()[0]
                //下载视频
                EyeVideoManager.downloadVideo(eyeExercisesVideoBean.video_url, eyeExercisesVideoBean.update_time)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
