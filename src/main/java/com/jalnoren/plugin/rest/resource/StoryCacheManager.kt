/*
 * Keeps an on-disk cache of recommended story audio files and app promotion images. It also keeps
 * stored cursors that pick which item to show next. initRecommendData starts a network fetch
 * handled by RecommendStoryCallback, while the recommendation JSON and two index strings live in
 * KeyChainUtil under fixed keys. saveRecommendData compares the new bean with the cached one to
 * decide which cursors return to zero; the download methods then fill the two directories in
 * cursor order, and nextStoryAudio and nextStoryApp walk the lists from the stored cursor,
 * returning only items whose files already exist.
 */
package com.jalnoren.plugin.rest.resource

import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.plugin.rest.RestPluginBridge
import com.jalnoren.plugin.rest.api.RestApiManager
import com.jalnoren.plugin.rest.bean.RecommendStoryBean
import com.jalnoren.plugin.rest.bean.StoryAppBean
import com.jalnoren.plugin.rest.bean.StoryAudioBean
import com.jalnoren.plugin.rest.util.net.RestUrlHelper
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.SDCardUtil
import com.jalnoren.utils.downloadutils.DownloadManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 描述 故事推荐 资源管理
 */
object StoryCacheManager {
    /**
     * Audio files land under the SD path returned by SDCardUtil; audioDir exposes it read-only so
     * the download code and the path builders agree on one directory.
     */
    private val dir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/resources/storyAudio/"
    val audioDir: String
        get() = dir
    /**
     * App images go to a sibling directory, with file names from getAppPath.
     */
    private val appDir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/resources/storyApp/"

    /**
     * Does nothing unless SD writes are allowed, Wi-Fi is active and the story feature is open, so
     * recommendation traffic happens only on Wi-Fi; the response is handled asynchronously by
     * RecommendStoryCallback.
     */
    fun initRecommendData() {
        LogUtil.e("initRecommendStoryData")
        // 初始化推荐数据
        if (!App.writeSDCard || !NetUtil.isWiFiActive() || !RestPluginBridge.isRestStoryOpen()) {
            return
        }
        UmengAnalytics.get().sendEvent("9fd0627636a44c3e9a1e562fdae197d1")
        val recommendCall = RestApiManager.get().getRecommendStory(RestUrlHelper.getRecommendStoryUrl())
        recommendCall.enqueue(RecommendStoryCallback())
    }

    /**
     * Returns null when nothing is stored, since the default is an empty string; otherwise it
     * deserializes the last bean written by saveRecommendData.
     */
    fun loadCachedRecommend(): RecommendStoryBean? {
        val json =
            KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA", "")
        return if (!TextUtils.isEmpty(json)) {
            Gson().fromJson(json, RecommendStoryBean::class.java)
        } else {
            null
        }
    }

    /**
     * Reads the previous bean before overwriting it so cursor resets can be decided. A changed age
     * resets both cursors; otherwise a new recommendUpdateTime resets only the audio cursor. A new
     * appUpdateTime resets the app cursor on its own check. With no cached bean, no cursor is
     * touched and only the new bean is stored.
     */
    fun saveRecommendData(bean: RecommendStoryBean) {
        val json =
            KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA", "")
        if (!TextUtils.isEmpty(json)) {
            val cachedRecommend = Gson().fromJson(json, RecommendStoryBean::class.java)
            if (cachedRecommend != null) {
                if (bean.age != cachedRecommend.age) {
                    // 年龄有变化 重置下标
                    KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0")
                    KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0")
                } else if (bean.recommendUpdateTime != cachedRecommend.recommendUpdateTime) {
                    // 推荐的更新时间变化
                    KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0")
                }
                if (bean.appUpdateTime != cachedRecommend.appUpdateTime) {
                    // 应用的更新时间变化
                    KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0")
                }
            }
        }
        // 保存缓存
        KeyChainUtil.get()
            .setKeyChain("REST_RECOMMEND_STORY_DATA", Gson().toJson(bean))
    }

    /**
     * Reorders the list into a ring that starts at the stored audio cursor, so the story due next
     * downloads first. For size 5 and cursor 3 the order is 3, 4, 0, 1, 2; a cursor of 5 or more
     * is treated as 0. A null or empty list starts nothing.
     */
    fun downloadAudioList(recommendAudioList: List<StoryAudioBean>?) {
        var startIndex =
            KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX", "0").toInt()
        LogUtil.e("下载音频 storyIndex $startIndex")
        if (recommendAudioList != null && !recommendAudioList.isEmpty()) {
            if (startIndex >= recommendAudioList.size) {
                startIndex = 0
            }
            val newList = ArrayList<StoryAudioBean>()
            for (i in startIndex..<recommendAudioList.size) {
                newList.add(recommendAudioList[i])
            }
            if (startIndex != 0) {
                for (i in 0..<startIndex) {
                    newList.add(recommendAudioList[i])
                }
            }
            downloadAudio(newList, 0)
        }
    }

    /**
     * Walks the reordered list from index. Items whose mp3 already exists are skipped by recursing
     * to index + 1 with no network call. For a missing file, one download is queued from
     * baiduAudioUrl into audioDir under the key, and the listener receives the key, the index,
     * aliAudioUrl and the list.
     */
    private fun downloadAudio(list: List<StoryAudioBean>, index: Int) {
        if (index >= list.size) {
            return
        }
        val audio = list[index]
        val key = buildAudioKey(audio)
        LogUtil.e("$key 下载音频 $index")
        if (File(getAudioPath(audio)).exists()) {
            LogUtil.e("$key 已存在")
            downloadAudio(list, index + 1)
            return
        }
        val v1Url = audio.baiduAudioUrl
        val v2Url = audio.aliAudioUrl
        val downloadInfo =
            DownloadManager.get().getDownloadInfo(v1Url, null, key, audioDir)
        DownloadManager.get()
            .singleDownload(downloadInfo, AudioDownloadListener(key, index, v2Url, list))
    }

    /**
     * For each app whose image is not cached yet, Glide loads the image as a bitmap into
     * AppBitmapTarget, bound to the current activity from App; the loads are started together in
     * the loop with no order between them.
     */
    fun downloadAppList(recommendAppList: List<StoryAppBean>?) {
        if (recommendAppList != null) {
            for (app in recommendAppList) {
                // This key only feeds the log line below; the existence check uses getAppPath.
                val key = app.appKey + app.updateTime
                if (File(getAppPath(app)).exists()) {
                    LogUtil.e("$key 已存在")
                    continue
                }
                val imageUrl = app.image
                Glide.with(App.get().curActivity)
                    .load(imageUrl)
                    .asBitmap()
                    .into(AppBitmapTarget(app))
            }
        }
    }

    /**
     * Scans from the stored cursor to the end, then wraps from 0 to just before the cursor,
     * returning the first story whose mp3 is on disk, or null if none is. The cursor moves to one
     * past the returned item only when isComplete is true, so a call without completion returns
     * the same story again. Example: five stories, cursor 3, only story 1 downloaded: 3 and 4 are
     * skipped, the wrap finds 1, and with isComplete the cursor becomes 2.
     */
    fun nextStoryAudio(bean: RecommendStoryBean, isComplete: Boolean): StoryAudioBean? {
        var startIndex =
            KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX", "0").toInt()
        if (bean.storyAudioList != null && !bean.storyAudioList.isEmpty()) {
            val audios = bean.storyAudioList
            // A stored i + 1 equals the size after the last item is returned; that value lands
            // here and restarts the scan at 0.
            if (startIndex >= audios.size) {
                // 超出范围 重置为开头
                startIndex = 0
            }
            for (i in startIndex..<audios.size) {
                val audio = audios[i]
                LogUtil.e("故事_$i ${getAudioPath(audio)}")
                if (!File(getAudioPath(audio)).exists()) {
                    continue
                }
                LogUtil.e("返回故事_$i ${getAudioPath(audio)}")
                if (isComplete) {
                    // 播放完成才切换
                    KeyChainUtil.get().setKeyChain(
                        "REST_STORY_AUDIO_INDEX",
                        (i + 1).toString()
                    )
                }
                return audio
            }
            if (startIndex != 0) {
                for (i in 0..<startIndex) {
                    val audio = audios[i]
                    LogUtil.e("故事_$i ${getAudioPath(audio)}")
                    if (!File(getAudioPath(audio)).exists()) {
                        continue
                    }
                    LogUtil.e("返回故事_$i ${getAudioPath(audio)}")
                    if (isComplete) {
                        // 播放完成才切换
                        KeyChainUtil.get().setKeyChain(
                            "REST_STORY_AUDIO_INDEX",
                            (i + 1).toString()
                        )
                    }
                    return audio
                }
            }
        }
        return null
    }

    /**
     * Same ring scan as nextStoryAudio, but over storyAppList with its own cursor, and an item
     * counts only if pickAvailableApp accepts it.
     */
    fun nextStoryApp(bean: RecommendStoryBean, isComplete: Boolean): StoryAppBean? {
        var startIndex =
            KeyChainUtil.get().getKeyChain("REST_STORY_APP_INDEX", "0").toInt()
        if (bean.storyAppList != null && !bean.storyAppList.isEmpty()) {
            val apps = bean.storyAppList
            if (startIndex >= apps.size) {
                // 超出范围 重置为开头
                startIndex = 0
            }
            for (i in startIndex..<apps.size) {
                val app = pickAvailableApp(apps[i]) ?: continue
                LogUtil.e("返回app_$i ${getAppPath(app)}")
                if (isComplete) {
                    // 播放完成才切换
                    KeyChainUtil.get()
                        .setKeyChain("REST_STORY_APP_INDEX", (i + 1).toString())
                }
                return app
            }
            if (startIndex != 0) {
                for (i in 0..<startIndex) {
                    val app = pickAvailableApp(apps[i]) ?: continue
                    LogUtil.e("返回app_$i ${getAppPath(app)}")
                    if (isComplete) {
                        // 播放完成才切换
                        KeyChainUtil.get()
                            .setKeyChain("REST_STORY_APP_INDEX", (i + 1).toString())
                    }
                    return app
                }
            }
        }
        return null
    }

    /**
     * Rejects apps that are already installed and apps whose promotion image is not saved yet. On
     * channel "A016" the installed check uses oppoAppKey instead of appKey, while the image path
     * always uses appKey.
     */
    private fun pickAvailableApp(app: StoryAppBean): StoryAppBean? {
        var packageName = app.appKey
        // 应用已安装 过滤 不展示
        if (App.get().channel == "A016") {
            packageName = app.oppoAppKey
        }
        if (ApkUtil.isInstalled(packageName)) {
            return null
        }
        // 应用未安装 图片已下载 展示图片
        val path = getAppPath(app)
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        return app
    }

    /**
     * Joins id and updateTime, so a new updateTime gives a new file name and the old file is no
     * longer matched by this code.
     */
    private fun buildAudioKey(bean: StoryAudioBean): String {
        return "${bean.id}_${bean.updateTime}"
    }

    fun getAudioPath(bean: StoryAudioBean): String {
        val key = buildAudioKey(bean)
        return audioDir + key + ".mp3"
    }

    private fun buildAppKey(bean: StoryAppBean): String {
        return "${bean.appKey}_${bean.updateTime}"
    }

    /**
     * Same naming idea with appKey. downloadAppList and pickAvailableApp both rely on this path to
     * tell whether an image is cached.
     */
    fun getAppPath(bean: StoryAppBean): String {
        val key = buildAppKey(bean)
        // 存本地
        return appDir + key + ".png"
    }

    /**
     * Creates missing parent directories and the file, then writes the bitmap as PNG at quality
     * 100. Returns the absolute path, or null when an IOException occurs.
     */
    fun saveBitmap(mBitmap: Bitmap, path: String): String? {
        val file = File(path)
        try {
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            FileOutputStream(file).use { fileOutputStream ->
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            }
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

}
