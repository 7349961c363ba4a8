/*
 * Keeps a server-chosen set of recommended story audios and app images on external storage and
 * hands them out one at a time in a rotating order. loadRecommendStories sends the request, and
 * its callback calls saveRecommendStory and then the two download methods. saveRecommendStory
 * stores the bean as JSON and resets the stored rotation indices when age or update times change.
 * getNextAudio and getNextApp read those indices, return the first usable item from that position
 * with wrap-around, and can advance the index. Local file names combine an id or app key with an
 * update time, so the path functions link downloading and lookup.
 */
package com.jalnoren.plugin.rest.media

import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.plugin.rest.PluginCalls
import com.jalnoren.plugin.rest.api.RetrofitClient
import com.jalnoren.plugin.rest.bean.RecommendStoryBean
import com.jalnoren.plugin.rest.bean.StoryAppBean
import com.jalnoren.plugin.rest.bean.StoryAudioBean
import com.jalnoren.plugin.rest.storage.RestApiUrls
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.SDCardUtil
import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object RecommendStoryManager {

    /**
     * 音频存储文件夹路径
     */
    val audioDir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/resources/storyAudio/"
    /**
     * App图片存储文件夹路径
     */
    private val appDir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/resources/storyApp/"

    /**
     * 加载推荐的故事数据
     */
    fun loadRecommendStories() {
        LogUtil.e("initRecommendStoryData")
        //外存卡可用，且远控控制推荐故事开关开，WiFi状态下，才可以加载推荐故事信息
        if (App.writeSDCard && NetUtil.isWiFiActive() && PluginCalls.AdManagerBridge.isRestStoryOpen()) {
            // The request is sent only when all three conditions hold; otherwise nothing is
            // requested, and data saved by an earlier load stays in use.
            UmengAnalytics.get().sendEvent("9fd0627636a44c3e9a1e562fdae197d1")
            RetrofitClient.getService().getRecommendStory(RestApiUrls.getRecommendUrl()).enqueue(RecommendStoryCallback())
        }
    }

    /**
     * 获取保存的数据
     */
    fun getRecommendStory(): RecommendStoryBean? {
        // Returns null when nothing has been saved yet; otherwise it parses back the JSON written
        // by saveRecommendStory.
        val jsonStr = KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA", "")
        if (!TextUtils.isEmpty(jsonStr)) {
            return Gson().fromJson(jsonStr, RecommendStoryBean::class.java)
        } else {
            return null
        }
    }

    /**
     * 保存推荐故事的数据
     */
    fun saveRecommendStory(recommendStoryBean: RecommendStoryBean) {
        // Compares against the previously saved bean before overwriting it, so the rotation
        // indices restart only when the content changes.
        val jsonStr = KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA", "")
        if (!TextUtils.isEmpty(jsonStr)) {
            val oldBean = Gson().fromJson(jsonStr, RecommendStoryBean::class.java)
            if (oldBean != null) {
                //和之前的数据年龄不同，那么就需要重新下载音频和图片
                if (recommendStoryBean.age != oldBean.age) {
                    // A different age sends both the audio and the app rotation back to item 0,
                    // for example old age 3 against new age 5.
                    KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0")
                    KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0")
                } else if (recommendStoryBean.recommendUpdateTime != oldBean.recommendUpdateTime) {
                    //音频数据更新了，那么就应该重新下载音频
                    KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0")
                }
                // This check runs whichever branch above was taken, so an app-only update resets
                // just the app index while the audio rotation keeps its position.
                if (recommendStoryBean.appUpdateTime != oldBean.appUpdateTime) {
                    //App图片数据更新了，那么就应该重新下载图片
                    KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0")
                }
            }
        }
        // The new bean always replaces the stored one, even when no index was reset.
        KeyChainUtil.get().setKeyChain("REST_RECOMMEND_STORY_DATA", Gson().toJson(recommendStoryBean))

    }

    /**
     * 下载故事音频
     * @param storyAudioList 推荐故事音频列表
     */
    fun downloadStoryAudios(storyAudioList: List<StoryAudioBean>?) {
        // The stored index is where getNextAudio starts its scan, so downloads begin at the item
        // playback will reach next.
        val keyChain = KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX", "0")
        val storyIndex = keyChain.toInt()
        LogUtil.e("下载音频 storyIndex " + storyIndex.toString())
        if (storyAudioList == null || storyAudioList.isEmpty()) {
            return
        }
        val newStoryAudioList = ArrayList<StoryAudioBean>()
        //以存储位置为起点，遍历整个列表
        val storyAudioListSize = storyAudioList.size
        var realIndex = storyIndex
        // An index at or past the end, such as 5 for a 5-item list, restarts at item 0.
        if (realIndex >= storyAudioListSize) {
            realIndex = 0
        }
        // Builds the rotated order: with index 3 and 5 items the list becomes 3, 4, 0, 1, 2, so
        // every item appears exactly once.
        for (i in realIndex until storyAudioListSize) {
            newStoryAudioList.add(storyAudioList[i])
        }
        if (realIndex != 0) {
            for (i in 0 until realIndex) {
                newStoryAudioList.add(storyAudioList[i])
            }
        }
        // The walk starts at position 0 of the rotated list, not of the original list.
        downloadStoryAudio(newStoryAudioList, 0)
    }

    /**
     * Walks the list one item at a time. It advances past an existing file and when both URLs fail
     * for an item; a successful download stops the walk.
     */
    private fun downloadStoryAudio(storyAudioList: List<StoryAudioBean>, storyIndex: Int) {

        if (storyIndex < storyAudioList.size) {
            val storyAudioBean = storyAudioList[storyIndex]
            val storyName = getAudioFileKey(storyAudioBean)

            LogUtil.e(storyName + " 下载音频 " + storyIndex.toString())
            // The file name comes from id and update time, so after a change in update time the
            // old file counts as missing and the item is downloaded again.
            val storyPath = getAudioPath(storyAudioBean)
            val file = File(storyPath)
            if (file.exists()) {
                LogUtil.e(storyName + " 已存在")
                //如果文件存在，继续下一首
                downloadStoryAudio(storyAudioList, storyIndex + 1)
                return
            }
            val baiDuAudioUrl = storyAudioBean.getBaiduAudioUrl()
            val aliAudioUrl = storyAudioBean.getAliAudioUrl()
            // The URL from the first getter is tried first; the second URL is used only after the
            // first one reports the failed state.
            val downloadInfo = DownloadManager.get().getDownloadInfo(baiDuAudioUrl, null, storyName, audioDir)
            DownloadManager.get().singleDownload(downloadInfo, object : DownloadManager.DownloadListener {
                override fun doDownload(info: DownloadInfo) {
                    //状态4：下载失败，状态5：下载成功
                    when (downloadInfo!!.state) {
                        // Success does not continue the walk, so later items wait for the next
                        // downloadStoryAudios call, which starts again from the stored index.
                        5 -> //百度地址下载成功
                            LogUtil.e(storyName + " 百度地址下载成功 " + storyIndex.toString())
                        4 -> {
                            //百度失败，换阿里地址下载，阿里地址也失败则继续下一首
                            val aliDownloadInfo = DownloadManager.get().getDownloadInfo(aliAudioUrl, null, storyName, audioDir)
                            DownloadManager.get().singleDownload(aliDownloadInfo, object : DownloadManager.DownloadListener {
                                override fun doDownload(info: DownloadInfo) {
                                    when (aliDownloadInfo!!.state) {
                                        4 -> //阿里地址下载失败，继续下一首
                                            downloadStoryAudio(storyAudioList, storyIndex + 1)
                                        5 -> //阿里地址下载成功
                                            LogUtil.e(storyName + " 阿里地址下载成功 " + storyIndex.toString())
                                    }
                                }
                            })
                        }
                    }
                }
            })
        }
    }

    /**
     * 下载故事App图片
     * @param storyAppList 推荐故事App列表
     */
    fun downloadStoryApps(storyAppList: List<StoryAppBean>?) {

        if (storyAppList == null) {
            return
        }
        for (appBean in storyAppList) {
            // fileKey only feeds the log line; the saved file name comes from getAppPath, which
            // puts an underscore between the key and the update time.
            val fileKey = appBean.getAppKey() + appBean.getUpdateTime()
            val saveFilePath = getAppPath(appBean)
            val imageFile = File(saveFilePath)
            // An existing image skips only this entry.
            if (imageFile.exists()) {
                LogUtil.e("$fileKey 已存在")
                //如果文件存在，跳过这一个
                continue
            }
            val appLogo = appBean.getImage()
            // Glide loads the image tied to the current activity's lifecycle and delivers it
            // asynchronously; each target captures its own appBean, so every image is written to
            // that entry's path.
            Glide.with(App.get().curActivity).load(appLogo).asBitmap().into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    // No failure callback is set, so an image that fails to load leaves its file
                    // missing, and getNextApp then skips that app.
                    saveBitmap(resource, getAppPath(appBean))
                }
            })
        }
    }

    /**
     * 获取下一首故事音频
     */
    fun getNextAudio(bean: RecommendStoryBean,isNext:Boolean):StoryAudioBean?{
        val keyChain = KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX", "0")
        val storyIndex = keyChain.toInt()
        if(bean.storyAudioList == null || bean.storyAudioList.isEmpty()){
            //如果存在音频列表null，直接返回
            return null
        }
        //以存储位置为起点，遍历整个列表获取
        val storyAudioList = bean.storyAudioList
        val storyAudioListSize = storyAudioList.size
        var realIndex = storyIndex
        var nextStoryAudioBean: StoryAudioBean? = null

        //如果下标比读取到音频列表总数要大，说明此时已经播放到列表最后一首音频
        //下一首调此方法时，直接从遍历列表首部开始遍历
        if (realIndex >= storyAudioListSize) {
            realIndex = 0
        }
        // Scans from the stored index to the end and returns the first item whose audio file
        // exists; items with no downloaded file are skipped.
        for (i in realIndex until storyAudioListSize) {
            val readyAudioBean =storyAudioList[i]
            LogUtil.e("故事_" + i.toString() + " " + getAudioPath(readyAudioBean))
            //判断该音频资源是否存在，存在就返回，不存在继续往下遍历
            if (File(getAudioPath(readyAudioBean)).exists()) {
                nextStoryAudioBean = readyAudioBean
                LogUtil.e("返回故事_" + i.toString() + " " + getAudioPath(readyAudioBean))
                if(isNext){
                    //如果下一首，那么存储的坐标+1
                    val nextKeyIndex = (i+1).toString()
                    // Stores the position after the returned item: for example, with the stored
                    // index at 1 and a file only at item 3, item 3 is returned and 4 is stored,
                    // and with 4 items the next call wraps to 0.
                    KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", nextKeyIndex)
                }

                break
            }
        }
        // Wraps around to scan from 0 up to the start position; when the start was 0 the first
        // loop already covered the whole list.
        if (nextStoryAudioBean == null && realIndex != 0) {
            //如果上一个没有返回可用的音频文件，那么继续从头遍历
            for (i in 0 until realIndex) {
                val readyAudioBean =storyAudioList[i]
                LogUtil.e("故事_" + i.toString() + " " + getAudioPath(readyAudioBean))
                //判断该音频资源是否存在，存在就返回，不存在继续往下遍历
                if (File(getAudioPath(readyAudioBean)).exists()) {
                    nextStoryAudioBean = readyAudioBean
                    LogUtil.e("返回故事_" + i.toString() + " " + getAudioPath(readyAudioBean))
                    if(isNext){
                        //如果下一首，那么存储的坐标+1
                        val nextKeyIndex = (i+1).toString()
                        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", nextKeyIndex)
                    }
                    break
                }
            }
        }

        // Null means no audio in the list has a local file yet; with isNext false the index is not
        // changed, so repeated calls return the same item.
        return nextStoryAudioBean

    }

    /**
     * 获取下一首故事的App
     */
    fun getNextApp(bean: RecommendStoryBean,isNext:Boolean):StoryAppBean?{
        // Works like getNextAudio, but with its own stored index and with filterAvailableApp as
        // the test instead of a plain file check.
        val keyChain = KeyChainUtil.get().getKeyChain("REST_STORY_APP_INDEX", "0")
        val storyIndex = keyChain.toInt()
        if(bean.storyAppList == null || bean.storyAppList.isEmpty()){
            //如果App列表为null或为空，直接返回
            return null
        }
        //以存储位置为起点，遍历整个列表获取
        val storyAppList = bean.storyAppList
        val storyAppListSize = storyAppList.size
        var realIndex = storyIndex
        var nextStoryAppBean: StoryAppBean? = null

        //如果下标比读取到App列表总数要大，说明此时已经到列表最后一个App
        //下一个调此方法时，直接从遍历列表首部开始遍历
        if (realIndex >= storyAppListSize) {
            realIndex = 0
        }
        for (i in realIndex until storyAppListSize) {
            var readyAppBean =storyAppList[i]
            val filterAppBean  = filterAvailableApp(readyAppBean)//过滤不符合条件的App
            if (filterAppBean != null) {
                readyAppBean= filterAppBean
                nextStoryAppBean = readyAppBean//不为null，则说明返回对象符合条件
                LogUtil.e("返回app_" + i.toString() + " " + getAppPath(readyAppBean))
                if(isNext){
                    //如果下一首，那么存储的坐标+1
                    val nextKeyIndex = (i+1).toString()
                    // Example: with the stored index at 0, items 0 and 1 installed and item 2
                    // having a saved image, item 2 is returned and 3 is stored.
                    KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", nextKeyIndex)
                }

                break
            }
        }
        if (nextStoryAppBean == null && realIndex != 0) {
            //如果上一个没有返回可用的App，那么继续从头遍历
            for (i in 0 until realIndex) {
                var readyAppBean =storyAppList[i]
                val filterAppBean  = filterAvailableApp(readyAppBean)//过滤不符合条件的App
                if (filterAppBean != null) {
                    readyAppBean= filterAppBean
                    nextStoryAppBean = readyAppBean//不为null，则说明返回对象符合条件
                    LogUtil.e("返回app_" + i.toString() + " " + getAppPath(readyAppBean))
                    if(isNext){
                        //如果下一首，那么存储的坐标+1
                        val nextKeyIndex = (i+1).toString()
                        KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", nextKeyIndex)
                    }
                    break
                }
            }
        }

        return nextStoryAppBean
    }

    /**
     * An app qualifies only if it is not installed on the device and its image already exists at
     * getAppPath; the bean is returned unchanged or null.
     */
    private fun filterAvailableApp(appBean:StoryAppBean):StoryAppBean?{
        val appKey = appBean.getAppKey()
        // For one channel value the install check uses a different key from the bean instead of
        // getAppKey, while the image path still uses getAppKey in both cases.
        if(ApkUtil.isInstalled(if(App.get().channel=="A016") appBean.getOppoAppKey() else appKey)){
            //如果存在手机中
            return null
        }else{
            //没有安装该App
            val appPath = getAppPath(appBean)
            val appPathFile = File(appPath)
            if(!appPathFile.exists()){
                //没有安装并且没有App图片
                return null
            }
        }
        return appBean
    }

    /**
     * 获取音频文件标识
     */
    private fun getAudioFileKey(storyAudioBean: StoryAudioBean) = "${storyAudioBean.getId()}_${storyAudioBean.getUpdateTime()}"

    /**
     * 获取音频文件本地地址
     */
    fun getAudioPath(storyAudioBean: StoryAudioBean): String {
        val fileKey = getAudioFileKey(storyAudioBean)
        // For example, id 12 with update time 1700 gives audioDir + "12_1700.mp3";
        // downloadStoryAudio passes the same key as the download name, so the two must stay in
        // step.
        return audioDir + fileKey + ".mp3"
    }

    /**
     * 获取故事App图片文件标识
     */
    private fun getAppFileKey(appBean: StoryAppBean) = "${appBean.getAppKey()}_${appBean.getUpdateTime()}"

    /**
     * 获取故事App文件本地地址
     */
    fun getAppPath(storyAppBean: StoryAppBean): String {
        val fileKey = getAppFileKey(storyAppBean)
        // For example, key abc with update time 5 gives appDir + "abc_5.png", so a new update time
        // means a new file, and the old image is no longer found.
        return appDir + fileKey + ".png"
    }

    /**
     * 将bitmap以png格式保存到指定路径，返回文件绝对路径，失败返回null
     */
    fun saveBitmap(bitmap: Bitmap, path: String): String? {
        val file = File(path)
        try {
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            // use closes the stream even if compress throws; PNG is lossless and ignores the
            // quality value of 100.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }

        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return file.absolutePath
    }
}
