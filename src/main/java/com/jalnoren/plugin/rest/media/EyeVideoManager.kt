/*
 * Fetches the eye-exercise video list, downloads one video into the video cache dir and remembers
 * its name so a local path can be resolved later. requestVideoList enqueues the call, and its
 * callback calls downloadVideo. The download listener stores the name when the download completes,
 * and getVideoPath reads that name back to rebuild the same path. The name goes to KeyChainUtil or
 * SpUtil depending on App.writeSDCard, and saving and reading pick the store by that same flag.
 */
package com.jalnoren.plugin.rest.media

import com.jalnoren.app.App
import com.jalnoren.plugin.rest.api.RetrofitClient
import com.jalnoren.plugin.rest.storage.CacheDirUtil
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager
import java.io.File

object EyeVideoManager {
    /**
     * 请求眼睛放松视频数据
     */
    fun requestVideoList() {
        RetrofitClient.getService().getEyeExercisesVideos(UrlUtil.getEyeExercisesVideoUrl()).enqueue(EyeVideoCallback())
    }

    /**
     * 下载视频
     */
    fun downloadVideo(url: String, name: String) {
        LogUtil.e("downloadVideo url:$url name:$name")
        // The name is the entry's update_time, so a newer server timestamp gives a new path and
        // triggers a fresh download, while an unchanged one is skipped below.
        val videoPath = CacheDirUtil.getVideoCacheDir() + name + ".mp4"
        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            LogUtil.e("眼保健操视频已存在")
            return
        }
        val downloadInfo = DownloadManager.get().getDownloadInfo(url, null, name, CacheDirUtil.getVideoCacheDir())
        DownloadManager.get().singleDownload(downloadInfo, object : DownloadManager.DownloadListener {
            override fun doDownload(info: DownloadInfo) {
                //状态5：下载完成
                when (downloadInfo!!.state) {
                    // The name is saved only in this state, so getVideoPath keeps resolving the
                    // previously saved name until a new download completes.
                    5 -> saveVideoName(name)
                }
            }
        })
    }

    /**
     * 保存视频名称
     */
    private fun saveVideoName(name: String) {
        if (App.writeSDCard) {
            LogUtil.e("setEyeVideoName KeyChainUtil $name")
            KeyChainUtil.get().setKeyChain("EYE_VIDEO_NAME", name)
        } else {
            LogUtil.e("setEyeVideoName SpUtil $name")
            SpUtil.putString("EYE_VIDEO_NAME", name)
        }
    }

    /**
     * 获取视频名字
     */
    private fun getVideoName() = if (App.writeSDCard) {
        KeyChainUtil.get().getKeyChain("EYE_VIDEO_NAME", "")
    } else {
        SpUtil.getString("EYE_VIDEO_NAME", "")
    }

    /**
     * 获取视频Path
     */
    fun getVideoPath(): String {
        val videoName = getVideoName()
        val videoFile = File(CacheDirUtil.getVideoCacheDir() + videoName + ".mp4")
        if (videoFile.exists()) {
            return videoFile.absolutePath
        }
        return ""

    }
}
