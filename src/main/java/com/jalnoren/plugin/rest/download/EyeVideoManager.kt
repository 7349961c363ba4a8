/*
 * Fetches, downloads and locates the eye exercise video. requestVideoUrl passes the response to
 * EyeVideoCallback, downloadVideo either records an existing file's name or starts a download
 * whose listener records it on completion, and getVideoPath rebuilds the file path from that
 * stored name. The name lives under one key, in KeyChainUtil when App.writeSDCard is set and in
 * SpUtil otherwise, so saving and loading only agree while that flag keeps the same value.
 */
package com.jalnoren.plugin.rest.download

import com.jalnoren.app.App
import com.jalnoren.plugin.rest.api.RestApiManager
import com.jalnoren.plugin.rest.util.RestPathUtil
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.downloadutils.DownloadManager
import java.io.File

/**
 * Describe： 眼保健操视频
 */
object EyeVideoManager {

    /**
     * 描述：请求视频地址
     */
    fun requestVideoUrl() {
        val call = RestApiManager.getService().getEyeExercisesVideo(UrlUtil.getEyeExercisesVideoUrl())
        call.enqueue(EyeVideoCallback())
    }

    /**
     * 描述：下载视频
     */
    fun downloadVideo(url: String, name: String) {
        LogUtil.e("downloadVideo url:$url name:$name")
        val fileName = name + ".mp4"
        val file = File(RestPathUtil.getEyeVideoDir() + fileName)
        // An existing file skips the download but still stores its name so getVideoPath can find
        // it.
        if (file.exists()) {
            saveVideoName(name)
            LogUtil.e("眼保健操视频已存在")
        } else {
            val downloadInformation = DownloadManager.get().getDownloadInfo(url, null, name, RestPathUtil.getEyeVideoDir())
            DownloadManager.get().singleDownload(downloadInformation, EyeVideoDownloadListener(name))
        }
    }

    internal fun saveVideoName(videoName: String) {
        if (App.writeSDCard) {
            LogUtil.e("setEyeVideoName KeyChainUtil $videoName")
            KeyChainUtil.get().setKeyChain("EYE_VIDEO_NAME", videoName)
        } else {
            LogUtil.e("setEyeVideoName SpUtil $videoName")
            SpUtil.putString("EYE_VIDEO_NAME", videoName)
        }
    }

    private fun loadVideoName(): String {
        val videoName = if (App.writeSDCard) {
            KeyChainUtil.get().getKeyChain("EYE_VIDEO_NAME", "")
        } else {
            SpUtil.getString("EYE_VIDEO_NAME", "")
        }
        return videoName
    }

    fun getVideoPath(): String {
        val videoName = loadVideoName()
        val file = File(RestPathUtil.getEyeVideoDir() + videoName + ".mp4")
        // An empty result means no file exists for the stored name.
        return if (file.exists()) file.absolutePath else ""
    }
}
