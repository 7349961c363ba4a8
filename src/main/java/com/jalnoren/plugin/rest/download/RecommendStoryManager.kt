/*
 * Keeps a recommended bedtime story set as JSON in KeyChainUtil and fetches its audio files and
 * app images locally. requestRecommendStory sends the request only with SD card write access,
 * active Wi-Fi and RestHelper's approval, and passes the reply to RecommendStoryCallback.
 * saveRecommendStory stores a set and resets the stored audio and app rotation indices when its
 * age or update times change. downloadStoryAudio fetches audio one file at a time in rotation
 * order, chained through StoryAudioDownloadListener, while downloadStoryApps asks Glide for each
 * missing image. nextStoryAudio and nextStoryApp return the first locally usable entry from the
 * stored index onward and can advance it.
 */
package com.jalnoren.plugin.rest.download

import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.plugin.rest.RestHelper
import com.jalnoren.plugin.rest.api.RestApiManager
import com.jalnoren.plugin.rest.bean.RecommendStoryBean
import com.jalnoren.plugin.rest.bean.StoryAppBean
import com.jalnoren.plugin.rest.bean.StoryAudioBean
import com.jalnoren.plugin.rest.util.RestUrlUtil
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
 * Describe： 睡前故事管理类
 */
object RecommendStoryManager {

    /**
     * Both directories are built once, on first use of the object, by appending a fixed relative
     * path to SDCardUtil.getSDPATH(); file names are later appended with no separator added.
     */
    private val storyAudioDir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/resources/storyAudio/"
    private val storyAppDir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/resources/storyApp/"

    fun getStoryAudioDir(): String {
        return storyAudioDir
    }

    /**
     * 请求睡前故事接口
     */
    fun requestRecommendStory() {
        LogUtil.e("initRecommendStoryData")
        // 要有SD卡、要有WiFi、且满足一定条件，才会更新推荐故事
        if (App.writeSDCard && NetUtil.isWiFiActive() && RestHelper.shouldRequestRecommendStory()) {
            // An analytics event is sent only when a request actually goes out.
            UmengAnalytics.get().sendEvent("9fd0627636a44c3e9a1e562fdae197d1")
            val call = RestApiManager.getService().getRecommendStory(RestUrlUtil.getRecommendStoryUrl())
            call.enqueue(RecommendStoryCallback())
        }
    }

    /**
     * 获取保存的推荐故事数据
     */
    fun getRecommendStory(): RecommendStoryBean? {
        // Returns null when nothing is stored; otherwise the JSON is parsed on each call, and Gson
        // throws on malformed text.
        val recommendStorys = KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA", "")
        return if (!TextUtils.isEmpty(recommendStorys)) {
            val recommendStoryBean = Gson().fromJson(recommendStorys, RecommendStoryBean::class.java)
            recommendStoryBean
        } else null
    }

    /**
     * 保存睡前故事数据
     */
    fun saveRecommendStory(recommendStoryBean: RecommendStoryBean) {
        // The previous set must be read before the new one overwrites it at the end, so the
        // comparisons see old values; with no previous set no index is reset.
        val oldRecommendStorys = KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA", "")
        if (!TextUtils.isEmpty(oldRecommendStorys)) {
            val oldRecommendStoryBean = Gson().fromJson(oldRecommendStorys, RecommendStoryBean::class.java)
            if (oldRecommendStoryBean != null) {
                // A new age resets both indices; otherwise each changed update time resets its own.
                if (recommendStoryBean.age != oldRecommendStoryBean.age) {
                    // 年龄不一样，视为一套新故事
                    // 重置两项
                    KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0")
                    KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0")
                } else if (recommendStoryBean.recommendUpdateTime != oldRecommendStoryBean.recommendUpdateTime) {
                    // 推荐故事的更新时间不一致，视为一盘新的故事音频（apk不影响）
                    // 重置音频
                    KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0")
                }
                // This check is independent of the age branch, so after an age change it may reset
                // the app index again, which leaves the same value.
                if (recommendStoryBean.appUpdateTime != oldRecommendStoryBean.appUpdateTime) {
                    // 推荐app的更新时间不一致，视为一盘新的推荐App（故事音频不影响）
                    // 重置apk
                    KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0")
                }
            }
        }
        // The new set is stored in every case, whether or not an index was reset.
        val newRecommendStorys = Gson().toJson(recommendStoryBean)
        KeyChainUtil.get().setKeyChain("REST_RECOMMEND_STORY_DATA", newRecommendStorys)
    }

    /**
     * 下载故事音频
     */
    fun downloadStoryAudio(tempList: List<StoryAudioBean>?) {
        // The index is stored as a string; toInt throws if the stored text is not a number.
        var storyIndex = KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX", "0").toInt()
        LogUtil.e("下载音频 storyIndex $storyIndex")
        if (tempList != null && !tempList.isEmpty()) {
            // 加入一个防止越界的处理
            if (storyIndex >= tempList.size) {
                // An index left over from a longer list restarts at 0.
                storyIndex = 0
            }
            // Builds the rotation order: from the stored index to the end, then from 0 up to it.
            // With 5 items and index 3 the order is 3, 4, 0, 1, 2.
            val storyAudioList = ArrayList<StoryAudioBean>()
            // 获取要下载的列表
            for (i in storyIndex..tempList.size - 1) {
                storyAudioList.add(tempList[i])
            }
            if (storyIndex != 0) {
                for (i in 0..storyIndex - 1) {
                    storyAudioList.add(tempList[i])
                }
            }
            // Downloads go one at a time from position 0 of this rotated copy; nothing is written
            // back to the stored index here.
            downloadStoryAudioItem(storyAudioList, 0)
        }
    }

    /**
     * This handles one item per call. The chain advances to index + 1 past an existing file, or
     * from StoryAudioDownloadListener after both URLs fail, and an index past the end stops it.
     */
    internal fun downloadStoryAudioItem(storyAudioList: List<StoryAudioBean>, index: Int) {
        if (index < storyAudioList.size) {
            val storyAudioBean = storyAudioList.get(index)
            val key = getAudioKey(storyAudioBean)
            LogUtil.e("$key 下载音频 $index")
            val filePath = getAudioPath(storyAudioBean)
            val file = File(filePath)
            if (file.exists()) {
                LogUtil.e("$key 已存在")
                downloadStoryAudioItem(storyAudioList, index + 1)
            } else {
                val baiDuUrl = storyAudioBean.baiduAudioUrl
                val aliUrl = storyAudioBean.aliAudioUrl
                // The first attempt uses baiduAudioUrl, saved under the key in storyAudioDir; the
                // listener carries aliUrl, the position and the rotated list so it can retry and
                // continue.
                val info = DownloadManager.get().getDownloadInfo(baiDuUrl, null, key, storyAudioDir)
                DownloadManager.get().singleDownload(info, StoryAudioDownloadListener(key, index, aliUrl, storyAudioList))
            }
        }
    }

    /**
     * 下载故事 APP
     */
    fun downloadStoryApps(tempList: List<StoryAppBean>?) {
        if (tempList != null) {
            for (storyAppBean in tempList) {
                // This key has no underscore and is used only in the log; the image file is named
                // through getAppFileKey.
                val key = storyAppBean.appKey + storyAppBean.updateTime
                val filePath = getAppPath(storyAppBean)
                val file = File(filePath)
                if (file.exists()) {
                    LogUtil.e("$key 已存在")
                    // An app whose image already exists is skipped; later apps are still fetched.
                    continue
                } else {
                    val image = storyAppBean.image
                    // Each missing image is requested from Glide with the current activity and
                    // delivered to a StoryAppImageTarget for this bean; the loop does not wait for
                    // any load.
                    Glide.with(App.get().curActivity).load(image).asBitmap().into(StoryAppImageTarget(storyAppBean))
                }
            }
        }
    }

    /**
     * 获取下一个故事音频
     * @param storyIndexIncrease  是否自增
     */
    fun nextStoryAudio(recommendStoryBean: RecommendStoryBean, storyIndexIncrease: Boolean): StoryAudioBean? {
        // Searches in the same rotation as downloadStoryAudio and returns the first item whose
        // audio file exists. With 4 items, stored index 2 and only item 0 on disk, positions 2 and
        // 3 miss, item 0 is returned and, when storyIndexIncrease is true, the index becomes 1.
        var storyIndex = KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX", "0").toInt()
        if (recommendStoryBean.storyAudioList != null && !recommendStoryBean.storyAudioList.isEmpty()) {
            val storyAudioList = recommendStoryBean.storyAudioList
            if (storyIndex >= storyAudioList.size) {
                storyIndex = 0
            }
            for (i in storyIndex..storyAudioList.size - 1) {
                val storyAudioBean = storyAudioList[i]
                LogUtil.e("故事_$i " + getAudioPath(storyAudioBean))
                if (File(getAudioPath(storyAudioBean)).exists()) {
                    LogUtil.e("返回故事_$i " + getAudioPath(storyAudioBean))
                    if (storyIndexIncrease) {
                        // The stored index points just past the returned item and may equal the
                        // list size; the bound check wraps it to 0 on the next call.
                        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", (i + 1).toString())
                    }
                    return storyAudioBean
                }
            }
            if (storyIndex != 0) {
                for (i in 0..storyIndex - 1) {
                    val storyAudioBean = storyAudioList[i]
                    LogUtil.e("故事_$i " + getAudioPath(storyAudioBean))
                    if (File(getAudioPath(storyAudioBean)).exists()) {
                        LogUtil.e("返回故事_$i " + getAudioPath(storyAudioBean))
                        if (storyIndexIncrease) {
                            KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", (i + 1).toString())
                        }
                        return storyAudioBean
                    }
                }
            }
        }
        // Null when the list is null or empty or none of its audio files exist locally.
        return null
    }

    /**
     * 获取下一个故事CP
     * @param storyIndexIncrease  是否自增
     */
    fun nextStoryApp(recommendStoryBean: RecommendStoryBean, storyIndexIncrease: Boolean): StoryAppBean? {
        // Same rotation and index handling as nextStoryAudio, except that an entry counts only
        // when getAvailableStoryApp returns it.
        var storyIndex = KeyChainUtil.get().getKeyChain("REST_STORY_APP_INDEX", "0").toInt()
        if (recommendStoryBean.storyAppList != null && !recommendStoryBean.storyAppList.isEmpty()) {
            val storyAppList = recommendStoryBean.storyAppList
            if (storyIndex >= storyAppList.size) {
                storyIndex = 0
            }
            for (i in storyIndex..storyAppList.size - 1) {
                val storyAppBean = getAvailableStoryApp(storyAppList[i])
                if (storyAppBean != null) {
                    LogUtil.e("返回app_$i " + getAppPath(storyAppBean))
                    if (storyIndexIncrease) {
                        KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", (i + 1).toString())
                    }
                    return storyAppBean
                }
            }
            if (storyIndex != 0) {
                for (i in 0..storyIndex - 1) {
                    var storyAppBean = storyAppList[i]
                    storyAppBean = getAvailableStoryApp(storyAppBean)
                    if (storyAppBean != null) {
                        LogUtil.e("返回app_$i " + getAppPath(storyAppBean))
                        if (storyIndexIncrease) {
                            KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", (i + 1).toString())
                        }
                        return storyAppBean
                    }
                }
            }
        }
        // Null when the list is null or empty or no entry qualifies.
        return null
    }

    /**
     * 获取有效的CP
     */
    private fun getAvailableStoryApp(storyAppBean: StoryAppBean): StoryAppBean? {
        // An entry qualifies only if its app is not installed and its image file exists. For
        // channel "A016" the install check uses oppoAppKey, while the image path is still built
        // from appKey.
        var appKey = storyAppBean.appKey
        if (App.get().channel == "A016") {
            appKey = storyAppBean.oppoAppKey
        }
        // 没安装且本地有图片
        return if (ApkUtil.isInstalled(appKey) || !File(getAppPath(storyAppBean)).exists()) {
            null
        } else storyAppBean
    }

    /**
     * The key names both the download and the .mp3 file, so a changed updateTime gives a path that
     * does not exist yet and leads to a fresh download.
     */
    private fun getAudioKey(storyAudioBean: StoryAudioBean): String {
        return storyAudioBean.id + "_" + storyAudioBean.updateTime
    }

    fun getAudioPath(storyAudioBean: StoryAudioBean): String {
        return storyAudioDir + getAudioKey(storyAudioBean) + ".mp3"
    }

    /**
     * Joins appKey and updateTime with an underscore to name the .png image file.
     */
    private fun getAppFileKey(storyAppBean: StoryAppBean): String {
        return storyAppBean.appKey + "_" + storyAppBean.updateTime
    }

    fun getAppPath(storyAppBean: StoryAppBean): String {
        return storyAppDir + getAppFileKey(storyAppBean) + ".png"
    }

    /**
     * Creates missing parent directories and the file, writes the bitmap as PNG (the quality of
     * 100 has no effect for this lossless format), and returns the absolute path, or null after an
     * IOException; use closes the stream even if writing fails.
     */
    fun saveBitmap(mBitmap: Bitmap, filePath: String): String? {
        val file = File(filePath)
        try {
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            FileOutputStream(file).use { fos ->
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return file.absolutePath
    }


}
