/*
 * Fetches the eye-exercise video list, downloads the video of the first entry, and records the
 * finished file's name so playback can find it later. getEyeExercisesVideoData sends the request
 * and passes the first item to downloadVideo. The download listener calls setEyeVideoName when the
 * download completes, and getEyeVideoPath reads that name back. The name is kept under
 * EYE_VIDEO_NAME in KeyChainUtil or SpUtil, and App.writeSDCard picks which one for both the write
 * and the read.
 */
package com.jalnoren.plugin.rest

import com.jalnoren.app.App
import com.jalnoren.bean.BaseRespBean
import com.jalnoren.plugin.rest.a.a as RestClient
import com.jalnoren.plugin.rest.bean.EyeExercisesVideoBean
import com.jalnoren.plugin.rest.c.a as VideoPathProvider
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Describe：眼保健操视频管理类
 */
object EyeExercisesVideoManager {

    fun getEyeExercisesVideoData() {
        RestClient.a().c(UrlUtil.getEyeExercisesVideoUrl()).enqueue(object : Callback<BaseRespBean<List<EyeExercisesVideoBean>>> {
            override fun onResponse(call: Call<BaseRespBean<List<EyeExercisesVideoBean>>>, response: Response<BaseRespBean<List<EyeExercisesVideoBean>>>) {
                LogUtil.e("getEyeExercisesVideoData onResponse")
                try {
                    // Only the first list item is used. A null body, an unsuccessful flag or an
                    // empty list leaves the stored name as it was, and any exception is printed
                    // rather than thrown.
                    if (response.body() != null && response.body().isSuccess && response.body().data != null && response.body().data.size != 0) {
                        response.body().data[0].apply {
                            // update_time serves as the file name, so 1700 gives 1700.mp4; a
                            // repeated update_time hits the existence check and skips the
                            // download.
                            downloadVideo(video_url, update_time)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<BaseRespBean<List<EyeExercisesVideoBean>>>, t: Throwable) {
                LogUtil.e("getEyeExercisesVideoData onFailure " + t.message)
            }
        })
    }

    fun downloadVideo(url: String, name: String) {
        LogUtil.e("downloadVideo url:${url} name:${name}")

        // This path is built the same way as the one getEyeVideoPath checks.
        if (File(VideoPathProvider.a() + name + ".mp4").exists()) {
            LogUtil.e("眼保健操视频已存在")
            return
        }

        val downloadInfo = DownloadManager.get().getDownloadInfo(url, null, name, VideoPathProvider.a())
        DownloadManager.get().singleDownload(downloadInfo, object : DownloadManager.DownloadListener {
            override fun doDownload(info: DownloadInfo) {
                // The stored name changes only on completion, so during a download getEyeVideoPath
                // still resolves the previous name.
                when (downloadInfo!!.state) {
                    // 下载完成
                    5 -> setEyeVideoName(name)
                }
            }
        })
    }

    private fun setEyeVideoName(name: String?) {
        if (App.writeSDCard) {
            LogUtil.e("setEyeVideoName KeyChainUtil " + name)
            KeyChainUtil.get().setKeyChain("EYE_VIDEO_NAME", name)
        } else {
            LogUtil.e("setEyeVideoName SpUtil " + name)
            SpUtil.putString("EYE_VIDEO_NAME", name)
        }
    }

    private fun getEyeVideoName(): String {
        return if (App.writeSDCard) {
            KeyChainUtil.get().getKeyChain("EYE_VIDEO_NAME", "")
        } else {
            SpUtil.getString("EYE_VIDEO_NAME", "")
        }
    }

    fun getEyeVideoPath(): String {
        var eyeVideoName = getEyeVideoName()
        // Returns an empty string rather than null when no file exists for the stored name.
        return if (File(VideoPathProvider.a() + eyeVideoName + ".mp4").exists()) {
            File(VideoPathProvider.a() + eyeVideoName + ".mp4").absolutePath
        } else ""
    }

}
