/*
 * Builds the resources for one rest screen: it picks a rest type, loads and crops a background
 * bitmap for it, and fills in sounds, talk audio and optional story data. The local ad and custom
 * rest beans are cached in object fields by the loaders and read later by the bitmap and sound
 * steps, so those loaders must run before loadRestBitmap. If no bitmap can be built for the chosen
 * type, the result falls back to the default type and its bundled sounds. Night and wake times
 * come from stored "HH:mm" strings converted to seconds of the day, with midnight counted as
 * 24:00.
 */
package com.jalnoren.plugin.rest.data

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
 * 休息数据加载管理器，按 eye / 本地广告 / 夜间 / 自定义 / 默认 的顺序解析本次休息资源。
 *
 * 对外提供 `buildRestResources(context)` 返回组装好的 [RestResourcesBean]。
 */
object RestManager {

    /**
     * Type codes stored in RestResourcesBean.restType; the public getters below expose the same
     * values to callers.
     */
    private const val TYPE_DEFAULT = 0
    private const val TYPE_NIGHT = 1
    private const val TYPE_LOCAL_AD = 2
    private const val TYPE_CUSTOM = 3
    private const val TYPE_EYE = 4

    /**
     * Set only by loadCustomRest, and read when the chosen type is TYPE_CUSTOM.
     */
    private var customRestBean: RestBean? = null

    /**
     * Replaced only when loadLocalAd finds non-empty JSON; otherwise the earlier value is kept.
     */
    private var localAdBean: LocalADBean? = null

    /**
     * 为 true 时，默认休息类型会附带推荐故事数据；每次加载休息资源后重置为 false。
     */
    var recommendStoryRequested = false
        set(value) {
            field = value
        }

    val defaultType: Int get() = TYPE_DEFAULT
    val nightType: Int get() = TYPE_NIGHT
    val localAdType: Int get() = TYPE_LOCAL_AD
    val customType: Int get() = TYPE_CUSTOM
    val eyeType: Int get() = TYPE_EYE

    /**
     * 按优先级加载休息资源：eye → 本地广告 → 夜间 → 自定义 → 默认。
     */
    fun buildRestResources(context: Context): RestResourcesBean {
        // The first check that passes decides the type, so eye rest overrides everything, and a
        // stored local ad overrides night rest.
        val data = RestResourcesBean()

        if (isEyeRestStarted()) {
            data.restType = TYPE_EYE
        } else if (loadLocalAd()) {
            data.restType = TYPE_LOCAL_AD
        } else if (isNightRestNow()) {
            data.restType = TYPE_NIGHT
        } else if (loadCustomRest()) {
            data.restType = TYPE_CUSTOM
        } else {
            data.restType = TYPE_DEFAULT
        }
        // The night flag is still filled in for the local ad, custom and default types, so the UI
        // can tell night apart from the chosen type.
        if (data.restType != TYPE_EYE) {
            data.isNight = isNightRestNow()
        }
        LogUtil.e("type " + data.restType)
        data.restBgBitmap = loadRestBitmap(context, data.restType)
        // A null bitmap means the resource is missing or cropping failed. The type is then
        // switched to default, and the sound setup below follows the new type.
        if (data.restBgBitmap == null && data.restType != TYPE_DEFAULT) {
            data.restType = TYPE_DEFAULT
            data.restBgBitmap = loadRestBitmap(context, data.restType)
        }
        when (data.restType) {
            TYPE_DEFAULT -> {
                data.isPlayPathSound = false
                data.restSoundIdList.add(R.raw.restword_1)
                data.restSoundIdList.add(R.raw.restword_2)
                data.restSoundIdList.add(R.raw.restword_3)
                data.restSoundIdList.add(R.raw.restword_4)
            }

            TYPE_NIGHT -> {
                data.isPlayPathSound = false
                data.restSoundIdList.add(R.raw.restword)
            }

            TYPE_CUSTOM -> {
                // A custom type reached without a bean adds no talk data.
                customRestBean?.let { customRest ->
                    data.isShowTalk = true
                    val talkBean = RestQiqiBean().apply {
                        audioTime = customRest.audio_time
                        audio = customRest.audio
                        isShowSvga = true
                    }
                    data.restTalkBean = talkBean
                }
            }

            TYPE_EYE -> {
                data.isShowTalk = true
                val talkBean = RestQiqiBean().apply {
                    audioTime = "4"
                    audioId = R.raw.eye
                    isShowSvga = true
                }
                data.restTalkBean = talkBean
            }

            TYPE_LOCAL_AD -> {
                try {
                    data.isPlayPathSound = true
                    data.mLocalADBean = localAdBean
                    // Any failure here, including a missing bean or unreadable folder, is caught
                    // and leaves the sound path list empty.
                    val soundFilePath = localAdBean!!.folderPath + "/zip"
                    val localSoundFiles = File(soundFilePath)
                    if (localSoundFiles.exists() && localSoundFiles.isDirectory) {
                        val soundFileList = localSoundFiles.listFiles()
                        if (soundFileList.isNotEmpty()) {
                            collectSoundPaths(soundFileList, data.restSoundPathList)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Story data is added only to default rests. The request flag is cleared at the end
        // whether or not anything was added.
        if (recommendStoryRequested) {
            if (data.restType == TYPE_DEFAULT) {
                if (RestPluginBridge.story.isRecommendEnabled()) {
                    val recommendStoryBean = RecommendStoryManager.getRecommendStory()
                    if (recommendStoryBean != null) {
                        data.storyAudioBean =
                            RecommendStoryManager.createStoryAudioBean(recommendStoryBean, true)
                        if (RestPluginBridge.story.isAppRecommendEnabled()) {
                            data.storyAppBean =
                                RecommendStoryManager.createStoryAppBean(recommendStoryBean, true)
                        }
                    }
                }
                RecommendStoryManager.initRecommendStoryData()
                LogUtil.e("RndStoryManager.initRecommendStoryData()")
            }
        }
        LogUtil.e("data.restType " + data.restType)
        val mCurSoundStr = PCKeyChainUtils.getValues("REST_SOUND_POSITION", "0")
        try {
            // A stored value that is not a number leaves mCurSound at its default.
            data.mCurSound = mCurSoundStr.toInt()
        } catch (_: Exception) {
        }
        recommendStoryRequested = false
        return data
    }

    /**
     * Adds the paths of files whose base names are "1", "2" and so on, in that order, up to the
     * file count. For example, with 1.mp3 and 3.mp3 the count is 2, so only 1.mp3 is added.
     */
    private fun collectSoundPaths(files: Array<File>, target: MutableList<String>) {
        val localNameListWithText = ArrayList<String>()
        for (file in files) {
            val filePath = file.absolutePath
            val start = filePath.lastIndexOf("/")
            val name = filePath.substring(start)
            if (name.contains("")) {
                localNameListWithText.add(file.absolutePath)
            }
        }
        // 按文件名 1、2、3… 的顺序收集音频路径
        val soundCount = localNameListWithText.size
        for (position in 0 until soundCount) {
            for (localSoundPath in localNameListWithText) {
                val localSoundName = StringUtil.getFileNameWithOutExtension(localSoundPath)
                if (localSoundName == (position + 1).toString()) {
                    target.add(localSoundPath)
                    break
                }
            }
        }
    }

    /**
     * On success the parsed bean is cached in localAdBean for the later bitmap and sound steps.
     */
    private fun loadLocalAd(): Boolean {
        val adJson = RestPluginBridge.localAd.getLocalAdJson("")
        if (!TextUtils.isEmpty(adJson)) {
            localAdBean = Gson().fromJson(adJson, LocalADBean::class.java)
            return true
        }
        return false
    }

    /**
     * Eye rest is reported when the stored rest counter equals the stored eye rest counter. The
     * rest counter is read from the parent-center store when it is available, and from shared
     * preferences otherwise.
     */
    private fun isEyeRestStarted(): Boolean {
        val restStartNum = if (RestPluginBridge.parentCenter.isAvailable()) {
            PCKeyChainUtils.getValues("REST_START", "0")
        } else {
            SpUtil.getString("REST_START", "0")
        }
        val eyeStatus = PCKeyChainUtils.getValues("EYE_REST_START", "0")
        return restStartNum == eyeStatus
    }

    private fun loadCustomRest(): Boolean {
        // Cleared first, so a rest that is turned off or missing leaves no stale bean behind.
        customRestBean = null
        val customRestData = if (App.writeSDCard) {
            KeyChainUtil.get().getKeyChain("CUSTOM_REST_DATA")
        } else {
            SpUtil.getString("CUSTOM_REST_DATA", "")
        }
        if (!TextUtils.isEmpty(customRestData)) {
            val customRest = Gson().fromJson(customRestData, RestBean::class.java)
            if (customRest != null && customRest.isOpen) {
                customRestBean = customRest
            }
        }
        return customRestBean != null
    }

    /**
     * 是否处于夜间休息时段。
     *
     * 夜间休息已开启且当前时间不在起床与睡觉时间之间时返回 true，其他情况返回 false。
     */
    fun isNightRestNow(): Boolean {
        if (isNightRestEnabled()) {
            val wakeSecond = getScheduleSeconds("1")
            val sleepSecond = getScheduleSeconds("2")
            val curSecond = getCurrentSecond()
            LogUtil.e("wakeSecond:$wakeSecond sleepSecond:$sleepSecond curSecond:$curSecond ")
            // Daytime is the open interval between wake and sleep. With wake 07:00 (25200) and
            // sleep 23:00 (82800), 12:00 (43200) gives false, while 23:30 (84600) and 07:00 itself
            // give true.
            return if (curSecond in (wakeSecond + 1)..(sleepSecond - 1)) {
                false
            } else {
                true
            }
        }
        return false
    }

    fun isNightRestEnabled(): Boolean {
        // Night rest counts as on when nothing is stored, because the default value is "1".
        val isOpenNightRest = PCKeyChainUtils.getValues("PC_NightRest", "1")
        LogUtil.e("isOpenNightRest $isOpenNightRest")
        return "1" == isOpenNightRest
    }

    private fun loadRestBitmap(context: Context, restId: Int): Bitmap? {
        var restBitmap: Bitmap? = null
        if (restId == TYPE_DEFAULT) {
            restBitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.with_local_rest_bg)
        } else if (restId == TYPE_NIGHT) {
            restBitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.night_rest_bg)
        } else if (restId == TYPE_LOCAL_AD) {
            // The background image for a local ad is loaded from the image path in the cached
            // bean.
            localAdBean?.let { localAdBean ->
                restBitmap = BitmapUtil.getBitmapFromPath(localAdBean.image)
            }
        } else if (restId == TYPE_CUSTOM) {
            customRestBean?.let { customRestBean ->
                if (!TextUtils.isEmpty(customRestBean.image)) {
                    // The custom background is read from a fixed file under the rest resources
                    // folder. The bean's image field only decides whether to try.
                    val bgPath =
                        Uri.fromFile(File(C.Path.REST_RESOURCES_PATH + "/" + RestResourceNames.getCustomBgName()))
                    try {
                        restBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, bgPath)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (restId == TYPE_EYE) {
            restBitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.bg_rest_eye)
        }
        // Every branch goes through cropping, so a source that is not ratio-shaped is trimmed to
        // the screen ratio.
        return cropToRatio(restBitmap)
    }

    /**
     * Keeps the bottom part of the bitmap at the phone's width/height ratio. For 1080x2400 at
     * ratio 0.5, the height becomes 2160 and y starts at 240. For 1080x1000, 2160 is too tall, so
     * it becomes 500x1000. The source is recycled, and an exception returns null.
     */
    private fun cropToRatio(bitmap: Bitmap?): Bitmap? {
        var newBitmap: Bitmap? = null
        if (bitmap == null) {
            return null
        }
        try {
            var newWidth = bitmap.width
            var newHeight = (newWidth / App.getPhoneConf().ratio).toInt()
            if (newHeight > bitmap.height) {
                newHeight = bitmap.height
                newWidth = (newHeight * App.getPhoneConf().ratio).toInt()
            }
            val yStart = bitmap.height - newHeight
            newBitmap = Bitmap.createBitmap(bitmap, 0, yStart, newWidth, newHeight)
            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newBitmap
    }

    /**
     * The text from index 11 onward of the current time string is read as a colon-separated time
     * of day.
     */
    private fun getCurrentSecond(): Long {
        val currentTime = TimeUtil.getCurrentTime()
        val endIndex = currentTime.length
        val beginIndex = 11
        val timeStr = currentTime.substring(beginIndex, endIndex)
        return parseTimeToSeconds(timeStr)
    }

    /**
     * 距离下次起床时间的秒数；当前不在睡眠时段时为 0。
     */
    fun getSecondsUntilWake(): Int {
        val curSecond = getCurrentSecond()
        val wakeSecond = getScheduleSeconds("1")
        val sleepSecond = getScheduleSeconds("2")

        var result: Long
        // Because "00:00" parses to 86400, this range runs from bedtime to midnight. For example,
        // 23:30 (84600) with wake 07:00 gives 86400 - 84600 + 25200 = 27000 seconds.
        if (curSecond in sleepSecond..parseTimeToSeconds("00:00")) {
            result = parseTimeToSeconds("00:00") - curSecond + wakeSecond
        } else if (0 <= curSecond && curSecond <= wakeSecond) {
            result = wakeSecond - curSecond
        } else {
            result = 0
        }
        return result.toInt()
    }

    /**
     * "1" selects the wake time, default 07:00; any other value selects the sleep time, default
     * 23:00.
     */
    private fun getScheduleSeconds(type: String): Long {
        return if ("1" == type) {
            parseTimeToSeconds(PCKeyChainUtils.getValues("PC_WakeTime", "07:00"))
        } else {
            parseTimeToSeconds(PCKeyChainUtils.getValues("PC_SleepTime", "23:00"))
        }
    }

    private fun parseTimeToSeconds(time: String): Long {
        val times = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Midnight becomes 24:00, so it sorts after every other time of day. "00:00" gives 86400,
        // not 0.
        if (times.size >= 2 && times[0] == "00" && times[1] == "00") {
            times[0] = "24"
        }
        // Hours and minutes are needed, and a third part adds seconds: "07:30" gives 25200 + 1800
        // = 27000.
        var second = IntegerUtil.str2Int(times[0]).toLong() * 60 * 60
        second += (IntegerUtil.str2Int(times[1]).toLong() * 60)
        if (times.size == 3) {
            second += IntegerUtil.str2Int(times[2]).toLong()
        }
        return second
    }
}
