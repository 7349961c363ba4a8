/*
 * Builds what a rest screen shows: it picks one rest type, loads and crops a background bitmap,
 * then fills in sound ids, sound file paths or talk audio, and optionally a story.
 * createRestResources drives the whole build. Its type checks call the loaders that store
 * localAdBean and customRestBean, and the bitmap and sound steps read those fields afterwards, so
 * the checks must run first. Night timing turns stored "HH:mm" wake and sleep settings and the
 * current clock into seconds of the day through timeToSeconds. includeStory is a one-shot flag
 * that every createRestResources call clears.
 */
package com.jalnoren.plugin.rest.resource

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.plugin.rest.R
import com.jalnoren.plugin.rest.RestPluginBridge
import com.jalnoren.plugin.rest.bean.LocalADBean
import com.jalnoren.plugin.rest.bean.RestBean
import com.jalnoren.plugin.rest.bean.RestQiqiBean
import com.jalnoren.plugin.rest.bean.RestResourcesBean
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.IntegerUtil
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.PCKeyChainUtils
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.StringUtil
import com.jalnoren.utils.TimeUtil
import com.google.gson.Gson
import java.io.File
import java.io.IOException

/**
 * 休息管理类
 */
object RestResourceManager {

    /**
     * Read and then cleared at the end of every createRestResources call, so setIncludeStory must
     * be called again before each build that should include a story.
     */
    private var includeStory = false

    val TYPE_DEFAULT = 0//默认
    val TYPE_NIGHT = 1//夜晚
    val TYPE_AD = 2//本地内部广告
    val TYPE_CUSTOM = 3//本地自定义
    val TYPE_EYE = 4//护眼

    /**
     * Filled by loadLocalAd and read later by loadRestBitmap and the TYPE_AD branch; it is
     * replaced only when ad data is found.
     */
    private var localAdBean: LocalADBean? = null
    /**
     * Cleared and refilled on every loadCustomRest call, so it holds only an enabled custom rest
     * from the latest check.
     */
    private var customRestBean: RestBean? = null

    fun setIncludeStory(value: Boolean) {
        includeStory = value
    }

    /**
     * The checks run in priority order: eye, ad, night, custom, then default. Once one succeeds
     * the later ones are not evaluated, so a lower-priority loader may not refresh its field.
     */
    fun createRestResources(context: Context): RestResourcesBean {
        val data = RestResourcesBean()
        if (isEyeRestSynced()) {
            data.restType = TYPE_EYE
        } else if (loadLocalAd()) {
            data.restType = TYPE_AD
        } else if (isNightRestTime()) {
            data.restType = TYPE_NIGHT
        } else if (loadCustomRest()) {
            data.restType = TYPE_CUSTOM
        } else {
            data.restType = TYPE_DEFAULT
        }
        // Eye rest leaves isNight unset; every other type records the night state, even when a
        // higher-priority type won over night.
        if (data.restType != TYPE_EYE) {
            data.isNight = isNightRestTime()
        }
        LogUtil.e("type ${data.restType}")
        data.restBgBitmap = loadRestBitmap(context, data.restType)
        // If the chosen type yields no bitmap (missing file, decode failure or crop failure), the
        // build falls back to the default type and its bundled background.
        if (data.restBgBitmap == null && data.restType != TYPE_DEFAULT) {
            data.restType = TYPE_DEFAULT
            data.restBgBitmap = loadRestBitmap(context, data.restType)
        }
        // Default and night fill resource ids with isPlayPathSound false, and ad fills file paths
        // with it true; custom and eye set a talk bean instead.
        when (data.restType) {
            TYPE_DEFAULT -> {
                data.isPlayPathSound = false
                data.restSoundIdList.apply {
                    add(R.raw.restword_1)
                    add(R.raw.restword_2)
                    add(R.raw.restword_3)
                    add(R.raw.restword_4)
                }
            }

            TYPE_NIGHT -> {
                data.isPlayPathSound = false
                data.restSoundIdList.apply {
                    add(R.raw.restword)
                }
            }

            TYPE_CUSTOM -> {
                customRestBean?.let {
                    data.isShowTalk = true
                    data.restTalkBean = RestQiqiBean().apply {
                        audioTime = it.audio_time
                        audio = it.audio
                        isShowSvga = it.isShowSvga
                    }
                }
            }

            TYPE_EYE -> {
                data.isShowTalk = true
                data.restTalkBean = RestQiqiBean().apply {
                    audioTime = "4"
                    audioId = R.raw.eye
                    isShowSvga = true
                }
            }

            TYPE_AD -> {
                try {
                    data.isPlayPathSound = true
                    data.mLocalADBean = localAdBean
                    // The !! throws when localAdBean is null; the catch below then leaves the ad
                    // sound list empty.
                    File("${localAdBean!!.folderPath}/zip").apply {
                        if (exists() && isDirectory) {
                            val filea = listFiles()
                            if (filea.isNotEmpty()) {
                                val soundList: MutableList<File> = mutableListOf()
                                for (i in filea.indices) {
                                    val file = filea[i]
                                    val fileName = file.absolutePath
                                    val name = fileName.substring(fileName.lastIndexOf("/"))
                                    if (name.contains("")) {
                                        soundList.add(file)
                                    }
                                }
                                // 按文件名 1、2、3… 的顺序加入音频列表
                                val soundSize = soundList.size
                                // Picks files whose base name is exactly "1", "2", and so on up to
                                // the file count. For example, files 1.mp3, 3.mp3 and x.txt give a
                                // count of 3, so 1.mp3 is added, "2" is not found, and 3.mp3 is
                                // added.
                                for (i in 0 until soundSize) {
                                    for (file in soundList) {
                                        if (StringUtil.getFileNameWithOutExtension(file.absolutePath) == "${i + 1}") {
                                            data.restSoundPathList.add(file.absolutePath)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Story data is added only for the default type and only when the caller asked for it;
        // initRecommendData runs whenever both hold, even if the story switch is off or nothing
        // was cached.
        if (includeStory) {
            if (data.restType == TYPE_DEFAULT) {
                if (RestPluginBridge.AdManagerHelper.isRestStoryOpen()) {
                    val mRecommendStoryBean = StoryCacheManager.loadCachedRecommend()
                    if (mRecommendStoryBean != null) {
                        data.storyAudioBean = StoryCacheManager.nextStoryAudio(mRecommendStoryBean, true)
                        if ("" != App.get().METADATA.getString("MARKET_CHANNELS_SORT")) {
                            if (RestPluginBridge.AdManagerHelper.isRestAppOpen() && !ApkUtil.isSuperApp()) {
                                data.storyAppBean = StoryCacheManager.nextStoryApp(mRecommendStoryBean, true)
                            }
                        }
                    }
                }
                StoryCacheManager.initRecommendData()
                LogUtil.e("RndStoryManager.initRecommendStoryData()")
            }
        }
        LogUtil.e("data.restType ${data.restType}")
        // A stored position that is not an integer is ignored, which leaves mCurSound at the
        // bean's own initial value.
        val currentSoundPosition = PCKeyChainUtils.getValues("REST_SOUND_POSITION", "0")
        try {
            data.mCurSound = currentSoundPosition.toInt()
        } catch (e: Exception) {
        }
        // Clears the one-shot request so that a later call without setIncludeStory skips stories.
        includeStory = false
        return data
    }

    /**
     * 是否处于护眼模式同步状态
     */
    private fun isEyeRestSynced(): Boolean {
        // The start value comes from the parent-center store when logged in, otherwise from local
        // preferences. Eye mode counts as synced when that value equals the stored EYE_REST_START
        // as text.
        val value: String = if (RestPluginBridge.ParentCenterHelper.isLogin()) {
            // PC同步时长
            PCKeyChainUtils.getValues("REST_START", "0")
        } else {
            // 护眼选择时长
            SpUtil.getString("REST_START", "0")
        }
        return value == PCKeyChainUtils.getValues("EYE_REST_START", "0")
    }

    private fun loadLocalAd(): Boolean {
        val adData = RestPluginBridge.AdWebHelper.fetchAdData("")
        if (!TextUtils.isEmpty(adData)) {
            // Parses the ad JSON; no catch surrounds this call, so a parse error propagates out of
            // createRestResources.
            localAdBean = Gson().fromJson(adData, LocalADBean::class.java)
            return true
        }
        return false
    }

    private fun loadCustomRest(): Boolean {
        customRestBean = null
        // Custom rest data is read from the key chain when App.writeSDCard is set, otherwise from
        // preferences; a bean with isOpen false counts as absent.
        var json: String? = if (App.writeSDCard) {
            KeyChainUtil.get().getKeyChain("CUSTOM_REST_DATA")
        } else {
            SpUtil.getString("CUSTOM_REST_DATA", "")
        }

        if (!TextUtils.isEmpty(json)) {
            val restBean: RestBean? = Gson().fromJson(json, RestBean::class.java)
            if (restBean != null && restBean.isOpen) {
                customRestBean = restBean
            }
        }
        return customRestBean != null
    }

    /**
     * 是不是休息时间
     * @return
     */
    fun isNightRestTime(): Boolean {
        var mIsNightRestTime = false
        if (isNightRestEnabled()) {
            val wakeSecond = getWakeOrSleepSecond("1")
            val sleepSecond = getWakeOrSleepSecond("2")
            val curSecond = getCurrentSecond()
            LogUtil.e("wakeSecond:$wakeSecond sleepSecond:$sleepSecond curSecond:$curSecond ")
            // Night is every time outside [wake+1, sleep-1]. With the defaults 07:00 (25200) and
            // 23:00 (82800), 12:00 (43200) is day, while 23:00 itself and 06:00 (21600) are night.
            if (!(wakeSecond + 1 <= curSecond && curSecond <= sleepSecond - 1)) {
                mIsNightRestTime = true
            }
        }
        return mIsNightRestTime
    }

    /**
     * 是否打开休息
     *
     * @return true:打开   false:未打开
     */
    fun isNightRestEnabled(): Boolean {
        // A missing setting defaults to "1", so night rest is on unless another value is stored.
        val isOpenNightRest = PCKeyChainUtils.getValues("PC_NightRest", "1")
        LogUtil.e("isOpenNightRest $isOpenNightRest")
        return "1" == isOpenNightRest
    }

    /**
     * 获取制定类型
     * @param type
     */
    private fun loadRestBitmap(context: Context, type: Int): Bitmap? {
        var bitmap: Bitmap? = null
        when (type) {
            TYPE_DEFAULT -> {
                bitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.with_local_rest_bg)
            }
            TYPE_AD -> {
                localAdBean?.let {
                    bitmap = BitmapUtil.getBitmapFromPath(it.image)
                }
            }
            TYPE_NIGHT -> {
                bitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.night_rest_bg)
            }
            TYPE_CUSTOM -> {
                customRestBean?.let {
                    if (!TextUtils.isEmpty(it.image)) {
                        // The image file is looked up by RestResourceNames.getFileName under the
                        // rest resources path, and it.image is only checked for being non-empty.
                        // An IOException leaves the bitmap null.
                        val uri = Uri.fromFile(File(C.Path.REST_RESOURCES_PATH + "/" + RestResourceNames.getFileName()))
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            TYPE_EYE -> {
                bitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.bg_rest_eye)
            }
        }
        // Every loaded bitmap passes through cropToRatio, so the null fallback in
        // createRestResources also covers crop failures.
        return cropToRatio(bitmap)
    }

    private fun cropToRatio(bitmap: Bitmap?): Bitmap? {
        if (bitmap != null) {
            var rtnBitmap: Bitmap? = null
            try {
                // 判断图片是竖图还是横图，从而进行判断裁剪方式
                var dstWidth = bitmap.width
                // Uses ratio as width divided by height. It first keeps the full width, and if the
                // needed height is larger than the image, it keeps the full height instead. For
                // example, 1000x1000 with a ratio of 2.0 becomes 1000x500.
                var dstHeight = (bitmap.width / App.getPhoneConf().ratio).toInt()
                if (dstHeight > bitmap.height) {
                    dstHeight = bitmap.height
                    dstWidth = (dstHeight * App.getPhoneConf().ratio).toInt()
                }
                // When the image already matches the ratio, the same bitmap is returned and not
                // recycled.
                if (dstWidth == bitmap.width && dstHeight == bitmap.height) {
                    return bitmap
                }
                // 裁剪操作（从左侧开始，保留图片底部）
                rtnBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.height - dstHeight, dstWidth, dstHeight)
                // 回收bitmap
                bitmap.recycle()
            } catch (e: Exception) {
                // On failure the source bitmap is not recycled and null is returned, which callers
                // treat as having no background.
                e.printStackTrace()
            }
            return rtnBitmap
        }
        return bitmap
    }

    /**
     * 获取当前时间总秒数
     * @return
     */
    private fun getCurrentSecond(): Long {
        // The part of TimeUtil.getCurrentTime from index 11 onward is parsed as a time of day.
        // During 00:00:xx, timeToSeconds maps the hour to 24, which gives values of 86400 or more.
        val mCurrentHHmmss: String = TimeUtil.getCurrentTime().substring(11)
        return timeToSeconds(mCurrentHHmmss)
    }

    /**
     * 距离醒来时间剩余 总秒数
     * @return
     */
    fun getRemainingSeconds(): Int {
        // Stays 0 when the current time lies after the wake time and before the sleep time.
        var restTime = 0L
        //当前时间
        val curSecond = getCurrentSecond()
        //醒来
        val wakeTime: Long = getWakeOrSleepSecond("1")
        //睡觉
        val sleepTime: Long = getWakeOrSleepSecond("2")
        // timeToSeconds("00:00") is 86400 because midnight is rewritten as hour 24. For example,
        // at 23:30 (84600) with a 07:00 wake time, the result is 86400 - 84600 + 25200 = 27000
        // seconds.
        if (curSecond in sleepTime..timeToSeconds("00:00")) {
            restTime = timeToSeconds("00:00") - curSecond + wakeTime
        } else if (0 <= curSecond && curSecond <= wakeTime) {
            restTime = wakeTime - curSecond
        }
        return restTime.toInt()
    }

    /**
     * 获取设置的点时间
     * @param type
     * @return
     */
    private fun getWakeOrSleepSecond(type: String): Long {
        // Type "1" reads the wake time (default 07:00); any other value reads the sleep time
        // (default 23:00).
        var time: String = ""
        if ("1" == type) {
            time = PCKeyChainUtils.getValues("PC_WakeTime", "07:00")
        } else {
            time = PCKeyChainUtils.getValues("PC_SleepTime", "23:00")
        }
        return timeToSeconds(time)
    }

    /**
     * 时分秒 转 总秒数
     * @param time
     * @return
     */
    private fun timeToSeconds(time: String): Long {
        val timeList: MutableList<String> = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        // "00:00" becomes hour 24 so that midnight sorts after the sleep time. For example,
        // "00:00" gives 86400 while "00:01" gives 60.
        if (timeList.size >= 2 && timeList[0] == "00" && timeList[1] == "00") {
            timeList[0] = "24"
        }
        // Expects at least an hour part and a minute part; with fewer parts, reading timeList[1]
        // throws.
        val hour = IntegerUtil.str2Int(timeList[0])
        val minute = IntegerUtil.str2Int(timeList[1])
        // Seconds count only when a third part exists, so "07:00" and "07:00:00" both give 25200.
        val second: Int = if (timeList.size == 3) {
            IntegerUtil.str2Int(timeList[2])
        } else {
            0
        }
        return hour.toLong() * 60 * 60 + minute.toLong() * 60 + second
    }
}
