/*
 * Fetches the rest page's remote data and caches its background image and audio under
 * C.Path.REST_RESOURCES_PATH. requestRestData starts the call, and RestDataCallback passes the
 * first entry's image and audio paths back into downloadBgImage and downloadAudio. The image goes
 * through Glide into the one shared RestBgTarget, which saves it with saveBitmap under the fixed
 * bgFileName. Audio goes through DownloadManager under a name built by getAudioName and
 * getAudioExtension. The isRequesting flag keeps a second request from starting while one is
 * pending.
 */
package com.jalnoren.plugin.rest.media

import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.plugin.rest.api.RetrofitClient
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.downloadutils.DownloadManager
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 休息页背景图片处理类
 */
object RestBgManager {

    /**
     * RestBgTarget writes the background under this name, and RestResourceProvider reads the same
     * file back.
     */
    private var bgFileName = "customRestBg.png"
    fun getBgFileName(): String {
        return bgFileName
    }
    // Set while a request is out; RestDataCallback clears it when the reply or failure arrives.
    internal var isRequesting = false
    private val bgTarget = RestBgTarget()

    fun requestRestData() {
        LogUtil.e("initRestData isRequest " + isRequesting)
        if (!isRequesting) {
            isRequesting = true
            RetrofitClient.getService()
                .getRestBeans(UrlUtil.getRestUrl())
                .enqueue(RestDataCallback())
        }
    }

    /**
     * 下载背景图片
     */
    fun downloadBgImage(img: String) {
        if (TextUtils.isEmpty(img)) {
            return
        }
        // The relative image path is appended to the resource base URL, and the load is tied to
        // the app's current activity.
        Glide.with(App.get().curActivity)
            .load(UrlUtil.getUrl4ResourceUrl() + img)
            .asBitmap()
            .into(bgTarget)
    }

    /**
     * 保存远程下载的图片到本地
     */
    fun saveBitmap(bitmap: Bitmap, path: String): String? {
        var filePath: String? = null
        try {
            val file = File(path)
            // Parent folders and the file are created only when missing; the stream below
            // overwrites an existing file.
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
            filePath = file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Returns the absolute path on success, or null if any IO step threw.
        return filePath
    }

    fun getAudioExtension(audio: String): String {
        var audioExtension = ""
        try {
            val lastSplit = audio.split("/").toTypedArray()
            val name = lastSplit[lastSplit.size - 1]
            // Takes the part after the first dot of the last path segment. "a/b/song.mp3" gives
            // ".mp3", "song.v2.mp3" gives ".v2", and a name with no dot throws and leaves "".
            audioExtension = "." + name.split(".").toTypedArray()[1]
        } catch (e: Exception) {

        }

        return audioExtension
    }

    fun getAudioName(audio: String): String {
        var audioName = audio
        try {
            val lastSplit = audio.split("/").toTypedArray()
            val nameWithSuffix = lastSplit[lastSplit.size - 1]
            // "a/b/song.mp3" gives "song"; on failure the whole input string is kept.
            audioName = nameWithSuffix.split(".").toTypedArray()[0]
        } catch (e: Exception) {

        }

        return audioName
    }

    /**
     * 下载音频
     */
    fun downloadAudio(audio: String) {
        if (TextUtils.isEmpty(audio)) {
            return
        }
        try {
            val audioName = getAudioName(audio)
            val audioExtension = getAudioExtension(audio)
            // A local copy with the same name and extension skips the download, so each file is
            // fetched once.
            if (!File(C.Path.REST_RESOURCES_PATH + "/" + audioName + audioExtension).exists()) {
                val info = DownloadManager.get().getDownloadInfo(
                    UrlUtil.getUrl4ResourceUrl() + audio,
                    audioExtension,
                    audioName,
                    C.Path.REST_RESOURCES_PATH
                )
                DownloadManager.get().singleDownload(info, RestDownloadListener)
            }
        } catch (e: Exception) {

        }
    }
}
