/*
 * Fetches a rest-screen entry from a remote endpoint, keeps the first entry as JSON under the key
 * "CUSTOM_REST_DATA", and downloads that entry's image and audio into C.Path.REST_RESOURCES_PATH.
 * Control runs from initRestData through the enqueued RestResponseCallback, which starts
 * downloadIcon and downloadAudio. downloadIcon hands the Glide bitmap to mSimpleTarget, which then
 * calls saveBitmap. The isRequest flag is shared between initRestData and both callback methods.
 */
package com.jalnoren.plugin.rest

import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.plugin.rest.a.a
import com.jalnoren.plugin.rest.bean.RestBean
import com.jalnoren.bean.BaseRespBean
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.PC_KeyChainUtils
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RestCustomManager {
    private var isRequest = false
    /**
     * File name given to the saved image inside REST_RESOURCES_PATH; because it is a var, a change
     * only affects later saves.
     */
    var CUSTOM_REST_BGNAME = "customRestBg.png"

    fun initRestData() {
        LogUtil.e("initRestData isRequest $isRequest")
        // Set before the request is sent and cleared when its reply or failure arrives, so only one
        // request is out at a time.
        if (!isRequest) {
            isRequest = true
            val call = a.a().a(
                UrlUtil.getRestUrl()
            )
            call.enqueue(RestResponseCallback())
        }
    }

    private class RestResponseCallback : Callback<BaseRespBean<List<RestBean>>> {

        override fun onResponse(
            call: Call<BaseRespBean<List<RestBean>>>,
            response: Response<BaseRespBean<List<RestBean>>>
        ) {
            LogUtil.e("initRestData onResponse")
            isRequest = false
            // Stays set once the first entry is read, even if a later step throws
            var result: RestBean? = null
            try {
                // A missing body, an unsuccessful flag, or null or empty data all leave result
                // null, so the stored key is cleared below. Only element 0 is ever used.
                if (response.body() != null && response.body().isSuccess && response.body().data != null && response.body().data.size != 0) {
                    result = response.body().data[0]
                    if (result != null) {
                        downloadIcon(result.image)
                        downloadAudio(result.audio)
                        // The JSON is stored right after both downloads are started, without
                        // waiting for them, so it is saved even if they later fail.
                        PC_KeyChainUtils.setKeyData(
                            "CUSTOM_REST_DATA",
                            Gson().toJson(result)
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Overwrites data from an earlier fetch when this reply had no usable entry.
            if (result == null) {
                PC_KeyChainUtils.setKeyData("CUSTOM_REST_DATA", "")
            }
        }

        override fun onFailure(call: Call<BaseRespBean<List<RestBean>>>, t: Throwable) {
            // Unlike an empty reply, a failed call leaves the stored CUSTOM_REST_DATA unchanged.
            LogUtil.e("initRestData onFailure ${t.message}")
            isRequest = false
        }

    }

    /**
     * 下载图标
     */
    fun downloadIcon(img: String) {
        if (!TextUtils.isEmpty(img)) {
            // Glide is bound to the current activity, and the loaded bitmap goes to the single
            // shared mSimpleTarget.
            Glide.with(App.get().curActivity)
                .load(UrlUtil.getUrl4ResourceUrl() + img)
                .asBitmap()
                .into(mSimpleTarget)
        }
    }

    private val mSimpleTarget = object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
            // Each icon is written to the same path, so a new download replaces the previous
            // image.
            val imgPath = C.Path.REST_RESOURCES_PATH + "/" + CUSTOM_REST_BGNAME
            saveBitmap(resource, imgPath)
        }
    }

    /**
     * 保存图片
     */
    fun saveBitmap(mBitmap: Bitmap, path: String): String? {
        // Creates the missing parent directories and the file, then writes the bitmap as PNG.
        // Returns the absolute path, or null if any IOException occurs.
        val f = File(path)
        try {
            if (!f.exists()) {
                f.parentFile.mkdirs()
                f.createNewFile()
            }
            // use closes the stream even if compress or flush throws.
            FileOutputStream(f).use { fOut ->
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return f.absolutePath
    }

    /**
     * 获取音频格式
     */
    fun getAudioType(audio: String): String {
        return try {
            val sp = audio.split("/")
            // For "x/y/rest.mp3" the name is "rest.mp3" and the result is ".mp3". A name without a
            // dot makes index 1 throw, so there is no extension.
            val name = sp[sp.size - 1]
            "." + name.split(".")[1]
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取音频名字
     */
    fun getAudioName(audio: String): String {
        return try {
            val sp = audio.split("/")
            val name = sp[sp.size - 1]
            // For "x/y/rest.mp3" this gives "rest". A last segment with no dot comes back whole.
            name.split(".")[0]
        } catch (e: Exception) {
            audio
        }
    }

    /**
     * 下载音频
     */
    fun downloadAudio(audio: String) {
        if (!TextUtils.isEmpty(audio)) {
            try {
                val name = getAudioName(audio)
                val type = getAudioType(audio)
                // Checks for the name plus extension in the same directory that is passed to the
                // download, so an audio file already on disk is not fetched again.
                val file = File(C.Path.REST_RESOURCES_PATH + "/" + name + type)
                if (!file.exists()) {
                    // Any exception while building or starting the download is swallowed, so a bad
                    // path never reaches the caller.
                    DownloadManager.get().singleDownload(
                        DownloadManager.get().getDownloadInfo(
                            UrlUtil.getUrl4ResourceUrl() + audio,
                            type, name, C.Path.REST_RESOURCES_PATH
                        ), SilentDownloadListener
                    )
                }
            } catch (e: Exception) {

            }
        }
    }

    private object SilentDownloadListener : DownloadManager.DownloadListener {

        override fun doDownload(downloadInfo: DownloadInfo) {

            // Only a state of 5 is acted on, and even then it only logs.
            if (downloadInfo.state == 5) {
                LogUtil.e("")
            }
        }
    }
}
