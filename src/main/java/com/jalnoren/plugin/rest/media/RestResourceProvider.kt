/*
 * Assembles a RestResourcesBean for the rest page: its type, a background bitmap cropped to the
 * screen ratio, sounds, talk bubble and optional story content. buildRestResources picks the type
 * in fixed priority. The checks it calls, hasLocalAd and hasCustomRest, fill localAdBean and
 * customRestBean as a side effect, and loadRestBitmap and the sound setup then read those beans,
 * so type selection must come first. The night and remaining-time helpers turn the stored wake and
 * sleep times into seconds via parseTimeToSecond. The storyEnabled flag lasts for one build only.
 */
package com.jalnoren.plugin.rest.media

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.plugin.rest.PluginCalls
import com.jalnoren.plugin.rest.R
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
 * 休息页资源提供器，构建 RestResourcesBean
 */
object RestResourceProvider {

    /**
     * These page type codes are stored in RestResourcesBean.restType, and the getters below expose
     * them to other classes.
     */
    private const val TYPE_NORMAL = 0
    private const val TYPE_NIGHT = 1
    private const val TYPE_LOCAL_AD = 2
    private const val TYPE_CUSTOM = 3
    private const val TYPE_EYE = 4

    /**
     * Callers set this to request story content on the next build, and buildRestResources resets
     * it to false on every call.
     */
    var storyEnabled = false

    /**
     * Filled by hasCustomRest and read by loadRestBitmap and the custom branch of
     * buildRestResources.
     */
    private var customRestBean: RestBean? = null

    // 本地广告
    private var localAdBean: LocalADBean? = null


    fun getTypeNormal(): Int {
        return TYPE_NORMAL
    }

    fun getTypeNight(): Int {
        return TYPE_NIGHT
    }

    fun getTypeLocalAd(): Int {
        return TYPE_LOCAL_AD
    }

    fun getTypeCustom(): Int {
        return TYPE_CUSTOM
    }

    fun getTypeEye(): Int {
        return TYPE_EYE
    }

    fun buildRestResources(context: Context): RestResourcesBean {
        val data = RestResourcesBean()
        // The priority is eye, then local ad, then night, then custom, then normal. Each later
        // check runs only when the earlier ones are false.
        if (isEyeRestStart()) {
            data.restType = TYPE_EYE
        } else {
            if (hasLocalAd()) {
                data.restType = TYPE_LOCAL_AD
            } else {
                if (isNightRest()) {
                    data.restType = TYPE_NIGHT
                } else {
                    if (hasCustomRest()) {
                        data.restType = TYPE_CUSTOM
                    } else {
                        data.restType = TYPE_NORMAL
                    }
                }
            }
        }
        // The night flag is recorded for every non-eye type, including ad and custom pages.
        if (data.restType != TYPE_EYE) {
            data.isNight = isNightRest()
        }
        LogUtil.e("type " + data.restType)
        data.restBgBitmap = loadRestBitmap(context, data.restType)
        // A missing bitmap for any non-default type, such as a custom image not yet saved, falls
        // back to the normal page and its built-in background. The sound setup below follows this
        // final type.
        if (data.restBgBitmap == null && data.restType != TYPE_NORMAL) {
            data.restType = TYPE_NORMAL
            data.restBgBitmap = loadRestBitmap(context, data.restType)
        }
        // Built-in pages play raw resource ids (isPlayPathSound false), while the local ad page
        // plays file paths.
        if (data.restType == TYPE_NORMAL) {
            data.isPlayPathSound = false
            data.restSoundIdList.add(R.raw.restword_1)
            data.restSoundIdList.add(R.raw.restword_2)
            data.restSoundIdList.add(R.raw.restword_3)
            data.restSoundIdList.add(R.raw.restword_4)
        } else if (data.restType == TYPE_NIGHT) {
            data.isPlayPathSound = false
            data.restSoundIdList.add(R.raw.restword)
        } else if (data.restType == TYPE_CUSTOM) {
            if (customRestBean != null) {
                data.isShowTalk = true
                val bean = RestQiqiBean()
                bean.audioTime = customRestBean!!.audio_time
                bean.audio = customRestBean!!.audio
                bean.isShowSvga = customRestBean!!.isShowSvga
                data.restTalkBean = bean
            }
        } else if (data.restType == TYPE_EYE) {
            data.isShowTalk = true
            val bean = RestQiqiBean()
            bean.audioTime = "4"
            bean.audioId = R.raw.eye
            bean.isShowSvga = true
            data.restTalkBean = bean
        } else if (data.restType == TYPE_LOCAL_AD) {
            // Local ad audio comes from the zip subfolder of the ad's folderPath. A missing folder
            // leaves the path list empty, and any exception is caught and logged.
            try {
                data.isPlayPathSound = true
                data.mLocalADBean = localAdBean
                val folderPath = localAdBean!!.folderPath
                val screenFolder = File("$folderPath/zip")
                if (screenFolder.exists() && screenFolder.isDirectory) {
                    val files = screenFolder.listFiles()
                    if (files.size != 0) {
                        //按照数字顺序添加音频
                        collectSoundFiles(files, data.restSoundPathList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 休息页换一批
        if (storyEnabled && data.restType == TYPE_NORMAL) {
            if (PluginCalls.AdManagerBridge.isRestStoryOpen()) {
                // 获取推荐故事数据
                val story = RecommendStoryManager.getRecommendStory()
                if (story != null) {
                    data.storyAudioBean = RecommendStoryManager.getNextAudio(story, true)
                    // 判断渠道排序是否配置,判断应用推荐是否开启
                    if ("" != App.get().METADATA.getString("MARKET_CHANNELS_SORT")
                        && PluginCalls.AdManagerBridge.isRestAppOpen()
                        && !ApkUtil.isSuperApp()
                    ) {
                        data.storyAppBean = RecommendStoryManager.getNextApp(story, true)
                    }
                }
            }
            // Stories are loaded for later builds whether or not one was available this time.
            RecommendStoryManager.loadRecommendStories()
            LogUtil.e("RecommendStoryManager.loadRecommendStories()")
        }
        LogUtil.e("data.restType " + data.restType)
        // A non-numeric stored position leaves mCurSound at its default.
        val soundPosition = PCKeyChainUtils.getValues("REST_SOUND_POSITION", "0")
        try {
            data.mCurSound = soundPosition.toInt()
        } catch (e: Exception) {

        }

        // 重置换一批的标记
        storyEnabled = false

        return data
    }

    /**
     * 按照数字顺序添加音频
     */
    private fun collectSoundFiles(files: Array<File>, list: MutableList<String>) {
        val soundPaths = ArrayList<String>()
        for (file in files) {
            val currPath = file.absolutePath
            val position = currPath.lastIndexOf("/")
            val currSound = currPath.substring(position)
            if (currSound.contains("")) {
                soundPaths.add(file.absolutePath)
            }
        }
        val len = soundPaths.size
        // Orders files by numeric name: for each j from 1 to the file count, it adds the first
        // path whose name without extension is j. With "1.mp3" and "3.mp3", only "1.mp3" is added,
        // since no file is named "2".
        for (j in 0 until len) {
            for (string in soundPaths) {
                if (StringUtil.getFileNameWithOutExtension(string) == (j + 1).toString()) {
                    list.add(string)
                    break
                }
            }
        }

    }

    private fun hasLocalAd(): Boolean {
        var hasLocalAd = false
        val localAd = PluginCalls.AdWebBridge.getAdData("")
        // Non-empty ad JSON is parsed into localAdBean and counts as an ad.
        if (!TextUtils.isEmpty(localAd)) {
            localAdBean = Gson().fromJson(localAd, LocalADBean::class.java)
            hasLocalAd = true
        }
        return hasLocalAd
    }

    /**
     * 判断是否为护眼页
     * */
    private fun isEyeRestStart(): Boolean {
        // REST_START comes from the parent-center key chain when logged in, otherwise from
        // SharedPreferences. The eye page is chosen when it equals EYE_REST_START.
        val loginSuccess = PluginCalls.ParentCenterBridge.isLogin()
        val restStart = if (loginSuccess) PCKeyChainUtils.getValues(
            "REST_START",
            "0"
        ) else SpUtil.getString("REST_START", "0")
        val eyeRestStart = PCKeyChainUtils.getValues("EYE_REST_START", "0")
        return restStart == eyeRestStart
    }

    /**
     * 是否有开启的自定义休息页数据
     * */
    private fun hasCustomRest(): Boolean {
        // Cleared first, so a closed or missing entry also drops a bean left from an earlier
        // build.
        customRestBean = null
        // Read from the same store RestDataCallback writes to; a blanked entry counts as none.
        val customRest: String? =
            if (App.writeSDCard) KeyChainUtil.get().getKeyChain("CUSTOM_REST_DATA") else SpUtil.getString(
                "CUSTOM_REST_DATA",
                ""
            )
        if (!TextUtils.isEmpty(customRest)) {
            val bean = Gson().fromJson(customRest, RestBean::class.java)
            if (bean != null && bean.isOpen) {
                customRestBean = bean
            }
        }
        return customRestBean != null
    }

    /**
     * 判断是否为夜间模式
     */
    fun isNightRest(): Boolean {
        val isOpenNightRest = isNightRestOpen()
        var isNight = false
        if (isOpenNightRest) {
            val wakeSecond = getWakeOrSleepSecond("1")
            val sleepSecond = getWakeOrSleepSecond("2")
            val curSecond = getCurrentSecond()
            LogUtil.e("wakeSecond:$wakeSecond sleepSecond:$sleepSecond curSecond:$curSecond ")
            // Night is anything outside the open interval between wake and sleep. With defaults
            // 07:00 (25200) and 23:00 (82800), 12:00 (43200) is day, while exactly 07:00 or 23:00
            // counts as night.
            if (!(wakeSecond + 1 <= curSecond && curSecond <= sleepSecond - 1)) {
                isNight = true
            }
        }
        return isNight
    }

    /**
     * 是否夜间模式已经开启
     * */
    fun isNightRestOpen(): Boolean {
        // With no stored value, the night page counts as enabled.
        val isOpenNightRest = PCKeyChainUtils.getValues("PC_NightRest", "1")
        LogUtil.e("isOpenNightRest $isOpenNightRest")
        return "1" == isOpenNightRest
    }

    /**
     * 加载背景图
     * @param type 休息页类型
     * @return 与当前手机宽高比一致的背景图
     */
    private fun loadRestBitmap(context: Context, type: Int): Bitmap? {
        var bgBitmap: Bitmap? = null
        if (type == TYPE_NORMAL) {//默认背景
            bgBitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.with_local_rest_bg)
        } else if (type == TYPE_NIGHT) {//夜间背景
            bgBitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.night_rest_bg)
        } else if (type == TYPE_LOCAL_AD) {
            if (localAdBean != null) {
                bgBitmap = BitmapUtil.getBitmapFromPath(localAdBean!!.image)
            }
        } else if (type == TYPE_CUSTOM) {//拉取的背景  customRestBg
            if (customRestBean != null && !TextUtils.isEmpty(customRestBean!!.image)) {
                val fileName = RestBgManager.getBgFileName()
                // The image is read from the file RestBgTarget saved; the bean's image only has to
                // be non-empty.
                var pic = Uri.fromFile(File(C.Path.REST_RESOURCES_PATH + "/" + fileName))
                // An image not yet downloaded, or unreadable, leaves null: the default page shows.
                try {
                    bgBitmap = MediaStore.Images.Media.getBitmap(
                        context.contentResolver,
                        pic
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else if (type == TYPE_EYE) {
            bgBitmap = BitmapUtil.getBitmapFromResId(context, R.mipmap.bg_rest_eye)
        }
        return cropToScreenRatio(bgBitmap)
    }

    /**
     * 根据屏幕宽高比剪切bitmap
     */
    private fun cropToScreenRatio(bgBitmap: Bitmap?): Bitmap? {
        if (bgBitmap == null) {
            return null
        }
        var cropBitmap: Bitmap? = null
        try {
            var width = bgBitmap.width
            // Keeps the full width and derives height as width / ratio. If that is taller than the
            // image, it keeps the full height and derives the width instead. A 1080x2400 image
            // with ratio 0.5 gives 1080x2160.
            var height = (width / App.getPhoneConf().getRatio()).toInt()
            if (height > bgBitmap.height) {
                height = bgBitmap.height
                width = (height * App.getPhoneConf().getRatio()).toInt()
            }
            // When no crop is needed, the original is returned and not recycled.
            if (width == bgBitmap.width && height == bgBitmap.height) {
                return bgBitmap
            }
            // Crops from the left edge and the bottom, so in the example above rows 240 to 2399
            // are kept, and the source is then recycled. An exception returns null, which makes
            // buildRestResources fall back to the normal page.
            cropBitmap = Bitmap.createBitmap(bgBitmap, 0, bgBitmap.height - height, width, height)
            bgBitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return cropBitmap
    }

    private fun getCurrentSecond(): Long {
        val time = TimeUtil.getCurrentTime()//当前时间
        // Drops the first 11 characters of the current time string, leaving the clock part that
        // the inline comment marks as hh:mm:ss.
        val timeTxt = time.substring(11, time.length)//hh:mm:ss
        return parseTimeToSecond(timeTxt)
    }

    /**
     * 以秒来表示，根据升睡时间算出剩余秒数
     */
    fun getRemainingRestSecond(): Int {
        val curSecond = getCurrentSecond()
        val wakeSecond = getWakeOrSleepSecond("1")
        var remainSecond: Long = 0
        // Between sleep time and midnight, the remainder runs through midnight (86400) to wake
        // time: at 23:30 (84600) with wake 07:00 (25200), 25200 + 86400 - 84600 = 27000. Before
        // wake it is wake minus now; otherwise it is 0.
        if (curSecond >= getWakeOrSleepSecond("2") && curSecond <= parseTimeToSecond("00:00")) {
            remainSecond = wakeSecond + parseTimeToSecond("00:00") - curSecond
        } else if (0 <= curSecond && curSecond <= wakeSecond) {
            remainSecond = wakeSecond - curSecond
        }
        return remainSecond.toInt()
    }

    /**
     * 获得起床或睡眠时间
     *
     * @param type 1 起床时间 其他 睡眠时间
     * @return 根据起床或睡眠时间算出对应的秒数
     */
    private fun getWakeOrSleepSecond(type: String): Long {
        return if ("1" == type) {
            // Stored times default to 07:00 for wake and 23:00 for sleep.
            parseTimeToSecond(PCKeyChainUtils.getValues("PC_WakeTime", "07:00"))
        } else {
            parseTimeToSecond(PCKeyChainUtils.getValues("PC_SleepTime", "23:00"))
        }
    }

    /**
     * 把时间分钟转换成秒
     */
    private fun parseTimeToSecond(time: String): Long {
        // Turns "HH:mm" or "HH:mm:ss" into seconds: "07:30" gives 7*3600 + 30*60 = 27000.
        val timeParts = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Midnight counts as 24:00, which is 86400, so a sleep time of 00:00 lands at the end of
        // the day.
        if (timeParts.size >= 2 && timeParts[0] == "00" && timeParts[1] == "00") {
            timeParts[0] = "24"
        }
        // Seconds are added only when three parts are present.
        return (IntegerUtil.str2Int(timeParts[0]).toLong() * 60 * 60 + IntegerUtil.str2Int(timeParts[1]).toLong() * 60) + if (timeParts.size == 3) IntegerUtil.str2Int(
            timeParts[2]
        ).toLong() else 0
    }
}
