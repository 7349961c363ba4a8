/*
 * Shows a full-screen rest page that counts down the rest time and plays a voice, an SVGA talk
 * animation or story audio over a background image, and can also show a local ad or a recommended
 * app. initData builds a RestResourcesBean, onPostInit draws the page and starts audio from it,
 * and onResume and onPause resume and stop the music, the countdown and the animation. Closing the
 * page, entering the parent center and opening ad or story apps all request parent verification,
 * and the results are handled in onActivityResult by request code. Result 8403 opens
 * RestDialogActivity, and that dialog's 8414 result ends the page through exitRest. The inner
 * CountDownHandler reposts itself every second and decrements countDownSecond, which
 * playStoryAudio also reads; when the count reaches zero it calls exitRest.
 */
package com.jalnoren.plugin.rest.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.bean.ShowVerifyInfoBean
import com.jalnoren.managers.PluginManager
import com.jalnoren.plugin.rest.R
import com.jalnoren.plugin.rest.RestPluginBridge
import com.jalnoren.plugin.rest.analysis.AnalysisBuilder
import com.jalnoren.plugin.rest.bean.RestResourcesBean
import com.jalnoren.plugin.rest.bean.StoryAppBean
import com.jalnoren.plugin.rest.storage.ClickAction
import com.jalnoren.plugin.rest.media.RestBgManager
import com.jalnoren.plugin.rest.media.StoryPlayer
import com.jalnoren.plugin.rest.media.EyeVideoManager
import com.jalnoren.plugin.rest.media.RestResourceProvider
import com.jalnoren.plugin.rest.media.BackgroundMusicPlayer
import com.jalnoren.plugin.rest.media.RecommendStoryManager
import com.jalnoren.plugin.rest.svga.LittleFriendsSvgaPlayer
import com.jalnoren.plugin.rest.svga.SvgaCallback
import com.jalnoren.plugin.rest.view.BImageView
import com.jalnoren.plugin.rest.view.StoryAppView
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.PCKeyChainUtils
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.TimeUtil
import com.jalnoren.utils.ToastUtil
import com.google.gson.Gson
import com.taldavex.magina.autolayout.widget.AutoRelativeLayout
import com.taldavex.magina.autolayout.widget.AutoTextView
import java.io.File

/**
 * Description：全屏弹窗休息页。
 */
class RestActivity : BaseActivity(), View.OnClickListener {

    // region 常量
    private val verifyRequestCode = 300001 //向家长中心申请应用购买码requestCode
    /**
     * Both verification codes are matched in onActivityResult: a result of 1 with
     * verifyRequestCode retries openAdApp, and a result of 1 with storyRequestCode retries
     * openStoryRecommend.
     */
    private val storyRequestCode = 300002 //故事团长内容点击家长验证码
    // endregion

    // region 私有变量
    private var countDownHandler: CountDownHandler? = null //倒计时控制
    /**
     * Seconds left. The value is re-read from the provider or the sleep timer on every
     * startCountdown and decremented once per CountDownHandler tick. The story-audio callback also
     * reads it and offers the recommended app only while at least 5 seconds remain.
     */
    private var countDownSecond = 0 // 剩余时长
    /**
     * Created by the first playRestTalkOrSound call that has talk data; null means no talk
     * animation has been created yet.
     */
    private var talkView: LittleFriendsSvgaPlayer? = null //Svga动画处理
    private var restResources: RestResourcesBean? = null //本次休息所需要的资源
    /**
     * Set in initData only for the eye-care rest type and nulled once its delayed runnable has
     * run, so after that runs, later resumes schedule nothing.
     */
    private var delayHandler: Handler? = null //护眼短视频播放的延时控制
    /**
     * Set when RestDialogActivity returns; from then on onClick ignores every click while exitRest
     * is pending.
     */
    private var dialogClosed = false // 对话框是否关闭
    /**
     * One flag serves both the local ad and the story app: once either verification succeeds,
     * later opens of both skip attaching a ShowVerifyInfoBean.
     */
    private var verified = false //下载或开唤醒前的验证码是否已经通过
    private var storyAppView: StoryAppView? = null //故事团长发现好app展示
    //endregion

    // region 生命周期
    override fun lockSensorLandscape() {
        // Keeps the page in landscape while letting the sensor switch between the two landscape
        // directions.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * Resumes what onPause stopped. The countdown is restarted rather than continued, so its
     * remaining seconds are read again from the timer source on each resume.
     */
    override fun onResume() {
        super.onResume()
        AiolosAnalytics.get().viewActivating("");
        //继续播放休息音频
        BackgroundMusicPlayer.resume()
        //继续倒计时
        resumeCountdown()
        //继续播放漫画
        if (talkView != null) {
            // Only resumes a talk animation that already exists; none is created here.
            talkView?.resume()
        }
        //播放护眼短视频
        delayHandler?.postDelayed(object : Runnable {
            override fun run() {
                if (talkView != null && talkView?.isIdle == false) {
                    showEyeVideo()
                }
                delayHandler = null
            }
        }, 3000)
    }

    override fun onPause() {
        super.onPause()
        //暂停播放休息音频
        BackgroundMusicPlayer.pause()
        //停止倒计时
        stopCountdown()
        //暂停崔崔龙说话
        if (talkView != null) {
            talkView?.stop()
        }
        // Cancels a pending eye-video check while the page is in the background.
        delayHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * BackgroundMusicPlayer and StoryPlayer are called without an instance, so they are stopped
     * here explicitly when the page goes away; the talk player and the story robot view are
     * released too.
     */
    override fun onDestroy() {
        super.onDestroy()
        //释放音频资源
        BackgroundMusicPlayer.stop()
        StoryPlayer.stopAll()
        //释放倒计时
        if (null != countDownHandler) {
            countDownHandler = null
        }
        if (talkView != null) {
            talkView?.release()
        }
        //释放故事团长资源
        if (null != storyAppView) {
            storyAppView?.stopParticles()
        }
    }
    // endregion

    // region 基本设置
    /**
     * 显示内容视图
     */
    override fun getContentView(): View {
        return View.inflate(this, R.layout.act_new_rest, null)
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        //获取休息页内容
        restResources = RestResourceProvider.buildRestResources(this@RestActivity)
        RestBgManager.requestRestData()
        //护眼短视频播放的延时
        restResources?.let { rest ->
            if (rest.restType == RestResourceProvider.getTypeEye()) {
                // The Handler is created on the main thread, so the runnable posted in onResume
                // runs there.
                delayHandler = Handler()
            }
        }
    }

    /**
     * 初始化View，在数据加载之后
     */
    override fun onPostInit() {
        //显示背景,同时控制背景按钮事件
        showRestBackground()
        //本地广告
        showLocalAd()
        //右上角设置按钮显示控制
        updateParentCenterButtons()
        //广告曝光
        reportAdShown()
        //显示左上角关闭按钮
        showBackButtonDelayed()
        //倒计时
        hideTileIfNight()
        //语音播放
        playRestVoice()
        //故事音频播放
        playStoryAudio()
    }
    //endregion

    // region 故事团长
    /**
     * 播放故事音频
     */
    private fun playStoryAudio() {
        //故事音频
        if (null != restResources) {
            // Story audio takes the place of the normal rest voice, because playRestVoice skips
            // when storyAudioBean is set. The category picks which raw intro clip is passed to
            // StoryPlayer.playStory together with the stored audio path.
            restResources?.let { rest ->
                //开始播放音频
                if (null != rest.storyAudioBean) {
                    LogUtil.e("storyAudioBean " + Gson().toJson(restResources?.storyAudioBean))
                    val fileName = RecommendStoryManager.getAudioPath(rest.storyAudioBean!!);
                    val resid: Int
                    if (rest.storyAudioBean!!.category == "2") { //儿歌
                        resid = R.raw.recommend_children_song
                    } else { //故事
                        resid = R.raw.recommend_story
                    }
                    // The trailing lambda is StoryPlayer's callback. It offers the recommended app
                    // only if storyAppBean exists, at least 5 countdown seconds remain and the
                    // network is active. Example: with countDownSecond at 3, nothing is added or
                    // played.
                    StoryPlayer.playStory(this, resid, fileName) {
                        try {
                            restResources?.let { restBean ->
                                if (null != restBean.storyAppBean && countDownSecond >= 5) {
                                    if (NetUtil.isNetActive()) {
                                        val appSaveName = RecommendStoryManager.getAppPath(restBean.storyAppBean!!)
                                        val file = File(appSaveName)
                                        LogUtil.e("fileName " + appSaveName + " exists" + file.exists())
                                        // The robot view is added only when the app's saved file
                                        // exists, but the recommendation audio below plays either
                                        // way once the network check has passed.
                                        if (file.exists()) {
                                            //展示机器人view
                                            storyAppView = StoryAppView(this, file, View.OnClickListener {
                                                //故事团长内容点击(家长验证点击)
                                                UmengAnalytics.get().sendEvent("");
                                                openStoryRecommend(restResources!!.storyAppBean)
                                            })
                                            // Added over the whole root layout with MATCH_PARENT
                                            // sizes so it covers the page; onDestroy stops its
                                            // particles.
                                            findViewById<AutoRelativeLayout>(R.id.activity_main)
                                                    .addView(
                                                            storyAppView,
                                                            RelativeLayout.LayoutParams(
                                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT
                                                            )
                                                    )

                                            //统计 故事团长app展示
                                            UmengAnalytics.get().sendEvent("")
                                            AiolosAnalytics.get().recordEvent("",restResources!!.storyAppBean!!.appKey)
                                        }
                                        //播放推荐App音频
                                        StoryPlayer.playRecommend(this)
                                    }
                                }
                            }

                        } catch (exception: Exception) {
                            // Any exception inside the callback is printed and swallowed instead
                            // of propagating out of the player callback.
                            exception.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置推荐App
     */
    private fun openStoryRecommend(storyApp: StoryAppBean?) {
        //跳转
        if (null != storyApp) {
            //未安装没有下载 无网络的情况下不允许点击
            if (NetUtil.isNetActive() || ApkUtil.isInstalled(storyApp.appKey) || ApkUtil.isDownloaded(storyApp.appKey)) {
                // The key handed to the market call depends on the app channel: one channel value
                // takes oppoAppKey, and every other value takes appKey.
                val appKey = if (App.get().channel == "") {
                    storyApp.oppoAppKey
                } else {
                    storyApp.appKey
                }
                val bean = OpenAppBean(storyApp.url, appKey, storyApp.appName)
                bean.analysisBeanList = AnalysisBuilder.buildDownloadAnalysis()
                // 点击下载和打开前都需要请求验证码
                if (!verified) {
                    //请求验证码，验证后再下载或打开
                    val verifyInfoBean = ShowVerifyInfoBean()
                    // Until a verification has passed, the request carries storyRequestCode. The
                    // result returns to onActivityResult, which sets verified and calls this
                    // method again, this time without the verify bean.
                    verifyInfoBean.verifyKind = 6
                    verifyInfoBean.requestCode = storyRequestCode
                    verifyInfoBean.verifyPlace = ""
                    verifyInfoBean.orientation = 2
                    bean.showVerifyInfoBean = verifyInfoBean
                }
                // RestOpenAppAdapter is passed only on this story path; openAdApp calls the same
                // market method without one.
                MarketUtil.openRecommendApp(bean, RestOpenAppAdapter())
            } else {
                // Reached when offline and the app is neither installed nor downloaded; only a
                // toast is shown.
                ToastUtil.showToastShort("");
            }
        }
    }

    // endregion

    // region 显示休息页
    /**
     * 显示休息页
     */
    private fun showRestBackground() {
        // Does nothing when no resources were built. With no cover bitmap, the view gets a white
        // background instead of an image.
        restResources?.let { rest ->
            //背景View
            //休息页封面不存在时设置白色背景；暂定
            when (rest.restBgBitmap) {
                null -> {
                    findViewById<BImageView>(R.id.iv_bg).setBackgroundColor(Color.WHITE)
                }
                else -> {
                    findViewById<BImageView>(R.id.iv_bg).setImageBitmap(rest.restBgBitmap)
                }
            }
            //仔细看有广告跳转的图标（不考虑故事团长），统计一个曝光
            if (rest.restType == RestResourceProvider.getTypeLocalAd()) {
                // Only the local-ad type sends this extra exposure event, tagged with the current
                // network type.
                UmengAnalytics.get().sendEventWithMap("", "", getNetworkType())
            }
            //记录部分数据，不考虑广告
            reportRestTypeShown()
        }
    }

    /**
     * 显示返回按钮
     */
    private fun showBackButtonDelayed() {
        restResources?.let { rest ->
            //非纯广告休息页时，延时1s处理左上角关闭按钮
            if (rest.restType != RestResourceProvider.getTypeLocalAd()) {
                // The local-ad type never posts RestDismissRunnable here; other types post it on
                // the back button after 1000 ms.
                findViewById<ImageView>(R.id.iv_rest_back).postDelayed(RestDismissRunnable, 1000)
            }
        }
    }

    /**
     * 语音播放
     */
    private fun playRestVoice() {
        // Skipped entirely when story audio exists, so in that case story audio is the only sound
        // started from onPostInit. At night with the local-ad type, the restword clip plays; every
        // other case goes through playRestTalkOrSound.
        restResources?.let { rest ->
            if (null == rest.storyAudioBean) {
                if (rest.isNight && rest.restType == RestResourceProvider.getTypeLocalAd()) {
                    BackgroundMusicPlayer.playSound(this, R.raw.restword);
                } else {
                    playRestTalkOrSound()
                }
            }
        }
    }
    // endregion

    // region 事件注册
    /**
     * 事件注册
     */
    override fun bindListeners() {
        //休息页左上角关闭按钮
        findViewById<ImageView>(R.id.iv_rest_back).setOnClickListener(this)
        //背景View
        findViewById<BImageView>(R.id.iv_bg).setOnClickListener(this)
        //家长中心按钮
        findViewById<ImageView>(R.id.iv_rest_parentcenter).setOnClickListener(this)
        // Both parent-center buttons share one handler; updateParentCenterButtons keeps at most
        // one of them visible.
        findViewById<ImageView>(R.id.iv_rest_parentcenter_supper_app).setOnClickListener(this)
        //本地广告
        findViewById<ImageView>(R.id.iv_ad_open_url).setOnClickListener(this)
    }

    /**
     * 响应事件
     */
    override fun onClick(v: View?) { //防止对话框被关闭后又有响应时间
        // Null views are ignored, and so is every click after the closing dialog has returned,
        // because exitRest is already scheduled by then.
        if (v != null && !dialogClosed) {
            val id = v.id
            if (id == R.id.iv_rest_back) {// 休息页左上角关闭按钮
                reportRestTypeClosed()
                requestExit()
            } else if (id == R.id.iv_bg) {// 背景View
                // Tapping the background replays the rest voice only while neither story audio nor
                // recommendation audio is playing, so the voice does not play over them.
                if (!StoryPlayer.isPlaying &&
                        !StoryPlayer.isRecommendPlaying
                ) {
                    playRestTalkOrSound()
                }
            } else if (id == R.id.iv_rest_parentcenter) {// 家长中心按钮
                openParentCenter()
            } else if (id == R.id.iv_rest_parentcenter_supper_app) {// 家长中心按钮
                openParentCenter()
            } else if (id == R.id.iv_ad_open_url) {// 本地广告
                handleAdClick()
            }
        }
    }
    // endregion

    // region 护眼
    /**
     * 播放眼保健指导短视频
     */
    private fun showEyeVideo() {
        restResources?.let { rest ->
            //切换到护眼短视频
            if (rest.restType == RestResourceProvider.getTypeEye()) {
                //每日播放一次
                val path = EyeVideoManager.getVideoPath()
                // With an empty path nothing is stored, so a later call on the same day can still
                // show the video.
                if (!TextUtils.isEmpty(path)) {
                    // Limits EyeActivity to one launch per day, as judged by
                    // TimeUtil.isSameDayOfMillis. The last launch time is kept in the key chain,
                    // defaults to 0 and is written before the activity starts. Both the delayed
                    // onResume runnable and the SVGA completion callback reach this point, and the
                    // day check stops the second caller from launching it again.
                    val showTime =
                        PCKeyChainUtils.getValues("SHOW_EYE_VIDEO_TIME", "0").toLong()
                    if (!TimeUtil.isSameDayOfMillis(System.currentTimeMillis(), showTime)) {
                        PCKeyChainUtils.setKeyData(
                            "SHOW_EYE_VIDEO_TIME",
                            System.currentTimeMillis().toString()
                        );
                        val intent = Intent(this, EyeActivity::class.java)
                        intent.putExtra("videoPath", path)
                        startActivity(intent)
                    }
                }
            }
        }
    }
    // endregion

    // region 属性设置
    /**
     * 右上角设置按钮显示控制
     */
    private fun updateParentCenterButtons() {
        //是否安装了家长中心插件
        if (!PluginManager.get().checkPluginIsExist("ParentCenter")) {
            //家长中心右上角信息按钮隐藏
            findViewById<ImageView>(R.id.iv_rest_parentcenter).visibility = View.GONE
            // Without the ParentCenter plugin, both entries are hidden and the analytics event in
            // the else branch is not sent.
            findViewById<ImageView>(R.id.iv_rest_parentcenter_supper_app).visibility = View.GONE
        } else {
            //家长中心右上角信息按钮显示
            if (!ApkUtil.isSuperApp()) {
                // Exactly one of the two buttons becomes visible: the plain one when
                // ApkUtil.isSuperApp() is false, the super-app one when it is true.
                findViewById<ImageView>(R.id.iv_rest_parentcenter).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_rest_parentcenter_supper_app).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_rest_parentcenter).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_rest_parentcenter_supper_app).visibility = View.VISIBLE
            }
            // 打点事件
            UmengAnalytics.get().sendEventWithMap("", "", getNetworkType())
        }
    }

    /**
     * 处理本地广告显示,设置self imageView
     */
    private fun showLocalAd() {
        // The image is shown only for the local-ad type when all of these hold: a bean exists,
        // leftImage is not empty, a direct-download app is not already installed, and hasAdToShow
        // passes. Otherwise this method leaves the view as the layout set it.
        restResources?.let { rest ->
            if (rest.restType == RestResourceProvider.getTypeLocalAd() && rest.mLocalADBean != null) {
                // 广告图片为空时不显示
                if (TextUtils.isEmpty(rest.mLocalADBean?.leftImage)) {
                    return
                }
                //推荐应用已安装时不显示
                if (ClickAction.isDirectDownload(rest.mLocalADBean?.openType)) {
                    if (ApkUtil.isInstalled(rest.mLocalADBean?.appKey)) {
                        return
                    }
                }
                // 显示广告图片
                if (hasAdToShow()) {
                    findViewById<ImageView>(R.id.iv_ad_open_url).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_ad_open_url)
                        .setImageBitmap(BitmapUtil.getBitmapFromPath(rest.mLocalADBean?.leftImage))
                }
            }
        }
    }

    /**
     * 如果夜间隐藏倒计时
     */
    private fun hideTileIfNight() {
        // Making the tile INVISIBLE also stops updateCountdownText, which writes only while the
        // tile is VISIBLE; the countdown itself keeps running.
        restResources?.let { rest ->
            if (rest.isNight) {
                //隐藏倒计时
                findViewById<AutoRelativeLayout>(R.id.lay_rest_tile).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 更新倒计时时间显示
     */
    private fun updateCountdownText() {
        if (findViewById<AutoRelativeLayout>(R.id.lay_rest_tile).visibility == View.VISIBLE) {
            // Negative values are not drawn, so the last written text stays.
            if (countDownSecond >= 0) {
                // Formats the value as HH:MM:SS with each field zero-padded to two digits.
                // Example: 3725 s gives hours 3725/3600 = 1 → "01", minutes 3725/60%60 = 2 → "02"
                // and seconds 3725%60 = 5 → "05", so "01:02:05". Hours above 99 print all their
                // digits.
                val countDownText =
                        (if (countDownSecond / 3600 in 1..9) "0" + countDownSecond / 3600 else if (countDownSecond / 3600 == 0) "00" else "" + countDownSecond / 3600) + ":" + (if (countDownSecond / 60 % 60 in 1..9) "0" + countDownSecond / 60 % 60 else if (countDownSecond / 60 % 60 == 0) "00" else "" + countDownSecond / 60 % 60) + ":" + (if (countDownSecond % 60 in 1..9) "0" + countDownSecond % 60 else if (countDownSecond % 60 == 0) "00" else "" + countDownSecond % 60)
                findViewById<AutoTextView>(R.id.tv_rest_time).text = countDownText
            }
        }
    }
    // endregion

    // region 广告相关
    /**
     * 广告曝光
     */
    private fun reportAdShown() {
        // Called from onPostInit; reports exposure only for a local-ad page whose bean exists.
        restResources?.let { rest ->
            if (rest.restType == RestResourceProvider.getTypeLocalAd() && rest.mLocalADBean != null) {
                reportAdExposure()
            }
        }
    }

    /**
     * 广告曝光
     */
    private fun reportAdExposure() {
        restResources?.let { rest ->
            rest.mLocalADBean?.let { localAd ->
                val adType = if (ClickAction.isThirdAd(localAd.adType)) {
                    ""
                } else {
                    // Ads that are not third-party use the label of their open type. The event is
                    // sent only when the resulting label is not empty.
                    ClickAction.getActionLabel(localAd.openType)
                }
                if (!TextUtils.isEmpty(adType)) {
                    UmengAnalytics.get().sendEventWithMap("", adType, localAd.adId, true)
                }
            }
        }
    }

    /**
     * 广告点击
     */
    private fun reportAdClick() {
        restResources?.let { rest ->
            rest.mLocalADBean?.let { localAd ->
                var adType = ""
                // Unlike the exposure report, a click label is set only for the direct-download
                // and open-web types; any other open type leaves it empty, and nothing is sent.
                if (ClickAction.isThirdAd(localAd.adType)) {
                    adType = ""
                } else if (ClickAction.isDirectDownload(localAd.openType) || ClickAction.isOpenWeb(localAd.openType)) {
                    adType = ClickAction.getActionLabel(localAd.openType)
                }
                if (!TextUtils.isEmpty(adType)) {
                    UmengAnalytics.get().sendEventWithMap("", adType, localAd.adId, true)
                }
            }
        }
    }
    // endregion

    // region 休息页逻辑
    /**
     * 关闭休息页
     */
    private fun exitRest() {
        //停止倒计时
        saveRestStart()
        // The exit flag is stored and the ticks are cancelled before anything else, so no later
        // countdown tick runs. The background bitmap is released just before finish.
        stopCountdown()
        //销毁休息页后，banner不显示
        RestPluginBridge.AdManagerHelper.removeBanner()
        //如果休息页的来源是唤醒时间还要设置时间
        if (null != restResources && RestPluginBridge.SleepTimerHelper.isSleepTime()) {
            // The timer side ends the sleep rest only when resources exist and the sleep timer
            // reports sleep time.
            RestPluginBridge.SleepTimerHelper.outSleepRest()
        }
        releaseBackground()
        finish()
    }

    /**
     * 存储退出休息页标识
     */
    private fun saveRestStart() {
        // Writes the same flag to the parent-center key chain when logged in, and to local
        // preferences otherwise.
        if (RestPluginBridge.ParentCenterHelper.isLogin()) {
            PCKeyChainUtils.setKeyData("REST_START", "0")
        } else {
            SpUtil.putString("REST_START", "0")
        }
    }

    /**
     * 释放背景图
     */
    private fun releaseBackground() {
        // setBackgroundDrawable is the call available before API 16; from Jelly Bean on, the
        // background property is cleared instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById<BImageView>(R.id.iv_bg).background = null
        } else {
            findViewById<BImageView>(R.id.iv_bg).setBackgroundDrawable(null)
        }
        restResources?.let { rest ->
            when (val bitmap = rest.restBgBitmap) {
                null -> {
                }
                else -> {
                    // The view drops its reference before recycle so it does not draw a recycled
                    // bitmap. Nulling the field makes a second call do nothing.
                    findViewById<BImageView>(R.id.iv_bg).setImageDrawable(null)
                    bitmap.recycle()
                    rest.restBgBitmap = null
                }
            }
        }
    }

    /**
     * 点击播放休息asset声音
     */
    private fun playRestTalkOrSound() {
        // Two modes. With talk data, the SVGA player is created on first use with a completion
        // callback that tries the eye video, and later calls restart it. Without talk data, a
        // sound plays only if background music is not already playing, and an ad impression report
        // follows.
        restResources?.also { rest ->
            if (rest.isShowTalk && rest.restTalkBean != null) {
                if (null == talkView) {
                    talkView = LittleFriendsSvgaPlayer(
                        findViewById<RelativeLayout>(R.id.little_friends_stage_layout),
                        rest.restTalkBean!!
                    )

                    talkView?.onSvgaPlayCompleteListener = object : SvgaCallback {
                        override fun onFinish() {
                            //播放护眼短视频
                            showEyeVideo()
                        }
                    }
                } else {
                    talkView?.start()
                }
            } else if (!BackgroundMusicPlayer.isPlaying) {
                // isPlayPathSound chooses between the asset path list and the raw resource id
                // list; both lists share the mCurSound index.
                if (rest.isPlayPathSound) {
                    playSoundPath()
                } else {
                    playSoundId()
                }
                reportAdImpression()
            }
        }
    }

    /**
     * 播放asset下的声音
     *
     */
    private fun playSoundPath() {
        restResources?.let { rest ->
            if (rest.restSoundPathList.isNotEmpty()) {
                //没有播放
                if (rest.mCurSound > rest.restSoundPathList.size - 1) {
                    // mCurSound wraps to 0 once it passes the end. Example: with 3 paths and
                    // mCurSound at 3, index 0 plays and 1 is stored, so the next call plays index
                    // 1.
                    rest.mCurSound = 0
                }
                BackgroundMusicPlayer.playPath(rest.restSoundPathList[rest.mCurSound])
                rest.mCurSound = rest.mCurSound + 1
                // The next index is saved in the key chain after each play.
                PCKeyChainUtils.setKeyData("REST_SOUND_POSITION", rest.mCurSound.toString())
            }
        }
    }

    /**
     * 播放raw下的声音
     */
    private fun playSoundId() {
        restResources?.let { rest ->
            if (rest.restSoundIdList.isNotEmpty()) {
                //没有播放
                if (rest.mCurSound > rest.restSoundIdList.size - 1) {
                    // Same wrap-around as playSoundPath, applied to raw resource ids.
                    rest.mCurSound = 0
                }
                BackgroundMusicPlayer
                    .playSound(this, rest.restSoundIdList[rest.mCurSound])
                rest.mCurSound = rest.mCurSound + 1
                PCKeyChainUtils.setKeyData("REST_SOUND_POSITION", rest.mCurSound.toString())
            }
        }
    }

    /**
     * 广告播放
     */
    private fun reportAdImpression() {
        restResources?.let { rest ->
            if (rest.restType == RestResourceProvider.getTypeLocalAd() && rest.mLocalADBean != null) {
                // Sent only when adId is not empty, and each time a sound plays on a local-ad
                // page.
                if (!TextUtils.isEmpty(rest.mLocalADBean?.adId)) {
                    UmengAnalytics.get().sendEvent("", rest.mLocalADBean?.adId, true)
                }
            }
        }
    }

    /**
     * 点击关闭按钮,弹出对话框
     */
    private fun requestExit() {
        // Sends type 1 with request code 8403. After verification, onActivityResult opens
        // RestDialogActivity, and that dialog's result then ends the page.
        sendRestAction(1, 8403, "")
    }

    /**
     * 打开家长中心
     */
    private fun openParentCenter() {
        //防止一直点击
        val clickTime = System.currentTimeMillis()
        // A 500 ms debounce against lastTime, which lives on the App instance rather than in this
        // activity. Example: clicks at 1000 ms and 1300 ms open once, because 300 is under 500; a
        // click at 1600 ms opens again.
        if (clickTime - App.get().lastTime >= 500) {
            App.get().lastTime = clickTime
            //请求家长中心图片
            RestPluginBridge.AdManagerHelper.requestParentCenterAd()
            //统计
            UmengAnalytics.get().sendEventWithMap("", "", getNetworkType())
            //param insertAd 插入广告, 没有插入的广告传空"";type == 2 打开"家长中心"
            sendRestAction(2, 8404, "")
        }
    }

    /**
     * 显示家长验证
     *
     * @param type        操作类型
     * @param requestCode 返回值CODE
     * @param insertAd    返回值广告数据
     */
    private fun sendRestAction(type: Int, requestCode: Int, insertAd: String) {
        // Every verify request from this page passes 2 as the last argument, and the result
        // returns through onActivityResult under requestCode.
        RestPluginBridge.VerifyHelper.showVerify(type, requestCode, insertAd, 2)
    }

    /**
     * A back press goes through the same verification as the close button instead of finishing
     * directly.
     */
    override fun onBackPressed() {
        requestExit()
    }
    // endregion

    // region 本地广告点击
    /**
     * 点击处理
     */
    private fun handleAdClick() {
        // The click is reported before the network check, so offline taps are counted too.
        reportAdClick()
        //网络判断
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort("");
        } else if (hasAdToShow()) {
            restResources?.let { rest ->
                rest.mLocalADBean?.let { localAd ->
                    if (ClickAction.isDirectDownload(localAd.openType)) {
                        // Direct-download ads open through the market flow and open-web ads
                        // through the ad web view; other open types do nothing.
                        openAdApp()
                    } else if (ClickAction.isOpenWeb(localAd.openType)) {
                        openAdUrl()
                    }
                }
            }
        }
    }

    /**
     * 打开广告应用
     */
    private fun openAdApp() {
        restResources?.let { rest ->
            rest.mLocalADBean?.let { localAd ->
                //未安装没有下载 无网络的情况下不允许点击
                if (NetUtil.isNetActive() || ApkUtil.isInstalled(localAd.appKey) || ApkUtil.isDownloaded(
                        localAd.appKey
                    )
                ) {
                    // Reached when online, or when offline with the app already installed or
                    // downloaded. The bean gets type "10", the ad id and the analysis data before
                    // it goes to MarketUtil.
                    val bean =
                        OpenAppBean(localAd.openUrl, localAd.appKey, localAd.appName)
                    bean.type = "10"
                    bean.adId = localAd.adId
                    bean.adType = ""
                    //埋点数据
                    bean.analysisBeanList = AnalysisBuilder.buildAdAnalysis(bean)
                    // 点击下载和打开前都需要请求验证码
                    if (!verified) {
                        //请求验证码，验证后再下载或打开
                        val verifyInfoBean = ShowVerifyInfoBean()
                        verifyInfoBean.verifyKind = 6
                        // verifyRequestCode routes the result back to onActivityResult, which sets
                        // verified and calls openAdApp again.
                        verifyInfoBean.requestCode = verifyRequestCode
                        verifyInfoBean.verifyPlace = "";
                        verifyInfoBean.orientation = 2
                        bean.showVerifyInfoBean = verifyInfoBean
                    }
                    MarketUtil.openRecommendApp(bean)
                } else {
                    ToastUtil.showToastShort("");
                }
            }
        }
    }

    /**
     * 打开网页
     */
    private fun openAdUrl() {
        restResources?.let { rest ->
            rest.mLocalADBean?.let { localAd ->
                val url = localAd.openUrl
                // An empty openUrl opens nothing; isSystemBrowser is passed on to the web helper.
                if (!TextUtils.isEmpty(localAd.openUrl)) {
                    RestPluginBridge.AdWebHelper.openAdWebView("", url, localAd.adId, localAd.isSystemBrowser);
                }
            }
        }
    }
    // endregion

    // region onActivityResult
    /**
     * 从家长中心回来判断
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result of 1 for 8410 stops story audio before the base class handles the result.
        if (requestCode == 8410 && resultCode == 1) {
            StoryPlayer.stopAll()
        }
        super.onActivityResult(requestCode, resultCode, data)
        //验证通过
        if (1 == resultCode) { //进入家长中心
            // Only resultCode 1 counts as passed verification; any other result for these codes
            // does nothing here.
            if (requestCode == 8404) {
                StoryPlayer.stopAll()
                RestPluginBridge.ParentCenterHelper.showParentCenter("2")
            } else if (requestCode == 8403) {//关闭，弹窗
                StoryPlayer.stopAll()
                // The close confirmation is started with request code 8414, which is handled
                // below.
                startActivityForResult(Intent(this, RestDialogActivity::class.java), 8414)
            } else if (requestCode == verifyRequestCode) {
                verified = true
                openAdApp()
            } else if (requestCode == storyRequestCode) {
                verified = true
                restResources?.let { rest ->
                    //故事团长 验证
                    rest.storyAppBean?.let { storyAppBean ->
                        openStoryRecommend(storyAppBean)
                    }
                }
            }
        }
        //退出
        if (8414 == requestCode) {
            // 8414 is handled for any resultCode. Clicks are blocked at once, and exitRest runs
            // 100 ms later on a Handler created on the main thread.
            dialogClosed = true
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    exitRest()
                }
            }, 100)
        }
    }
    //endregion

    // region 倒计时
    /**
     * 暂停倒计时
     */
    private fun stopCountdown() {
        // Removes pending ticks. countDownSecond keeps its value, but the next start computes it
        // again.
        countDownHandler?.stop()
    }

    /**
     * 继续倒计时
     */
    private fun resumeCountdown() {
        // A page built for night that the provider no longer reports as a night rest closes on
        // resume instead of counting down.
        if (restResources?.isNight == true && !RestResourceProvider.isNightRest()) {
            exitRest()
        } else {
            startCountdown()
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // The handler is reused across resumes; start() clears pending ticks first, so only one
        // tick chain runs.
        if (countDownHandler == null) {
            countDownHandler = CountDownHandler()
        }
        resetCountdownSecond()
        countDownHandler?.start()
    }

    /**
     * 设置休息页展示的时间
     */
    private fun resetCountdownSecond() {
        // Night pages take their remaining seconds from RestResourceProvider. Other pages, and the
        // case with no resources, use the sleep timer's residual rest time.
        countDownSecond = if (null != restResources && restResources!!.isNight) {
            RestResourceProvider.getRemainingRestSecond()
        } else {
            RestPluginBridge.SleepTimerHelper.getResidualRestTime()
        }
        LogUtil.e("setCountDownSecond $countDownSecond")
    }
    // endregion

    // region 工具方法
    /**
     * 有广告并且openType不为0
     *
     * @return true/false
     */
    private fun hasAdToShow(): Boolean {
        // True only for the local-ad type with a bean whose openType is not "0"; both showLocalAd
        // and handleAdClick depend on it.
        restResources?.let { rest ->
            if (rest.restType == RestResourceProvider.getTypeLocalAd() && rest.mLocalADBean != null) {
                if (rest.mLocalADBean?.openType != "0") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 统计
     */
    private fun reportRestTypeShown() {
        // Only the normal, night, custom and eye types are reported; a type matching none of them
        // sends nothing.
        restResources?.let { rest ->
            if (rest.restType == RestResourceProvider.getTypeNormal()) {
                UmengAnalytics.get().sendEventWithMap("", "白日休息页面", "")
            } else if (rest.restType == RestResourceProvider.getTypeNight()) {
                UmengAnalytics.get().sendEventWithMap("", "夜间休息页面", "")
            } else if (rest.restType == RestResourceProvider.getTypeCustom()) {
                UmengAnalytics.get().sendEventWithMap("", "定制休息页面", "")
            } else if (rest.restType == RestResourceProvider.getTypeEye()) {
                UmengAnalytics.get().sendEventWithMap("", "眼保健操作休息页面", "")
            }
        }
    }

    /**
     * 统计
     */
    private fun reportRestTypeClosed() {
        // Uses the same four types as reportRestTypeShown, tagged as a close click. It is called
        // before the verification request, so close attempts are counted even if verification does
        // not pass.
        restResources?.let { rest ->
            if (rest.restType == RestResourceProvider.getTypeNormal()) {
                UmengAnalytics.get().sendEventWithMap("", "白日休息页面", "点击关闭休息页面")
            } else if (rest.restType == RestResourceProvider.getTypeNight()) {
                UmengAnalytics.get().sendEventWithMap("", "夜间休息页面", "点击关闭休息页面")
            } else if (rest.restType == RestResourceProvider.getTypeCustom()) {
                UmengAnalytics.get().sendEventWithMap("", "定制休息页面", "点击关闭休息页面")
            } else if (rest.restType == RestResourceProvider.getTypeEye()) {
                UmengAnalytics.get().sendEventWithMap("", "眼保健操作休息页面", "点击关闭休息页面")
            }
        }
    }

    /**
     * 当前网络类型
     */
    private fun getNetworkType(): String {
        // Returns WIFI when Wi-Fi is active; otherwise it falls through to the traffic check.
        return if (NetUtil.isWiFiActive()) {
            "WIFI"
        } else if (NetUtil.isUseTraffic()) {
            ""
        } else {
            ""
        }
    }
    //endregion

    // region 内部类
    private inner class CountDownHandler : Handler(), Runnable {
        /**
         * 开始
         */
        fun start() {
            // Clearing first keeps repeated start calls from running parallel tick chains; the
            // first tick runs immediately.
            stop()
            post(this)
        }

        /**
         * 结束
         */
        fun stop() {
            // Removes every pending message and callback on this handler, not only this runnable.
            removeCallbacksAndMessages(null)
        }

        override fun run() {
            LogUtil.e("CountDownTimer start $countDownSecond")
            // Each tick schedules the next one before doing its work, so an early return still
            // keeps the chain going.
            postDelayed(this, 1000)
            val countTip = RestPluginBridge.SleepTimerHelper.getTimeTip()
            //倒计时提示
            if (countTip == "1" || countTip == "2" || countTip == "3") {
                RestPluginBridge.AlarmHelper.showHint(countTip)
                return
            }
            //定时休息倒计时
            if (countDownSecond <= 0) {
                // At zero or below the page exits. exitRest cancels the tick posted above, but
                // this tick still finishes its text update and decrement.
                exitRest()
            }
            //更新倒计时显示
            updateCountdownText()
            // The decrement comes after the display. Example: starting at 3, ticks one to three
            // show 3, 2 and 1; the fourth tick sees 0, calls exitRest and then shows 00:00:00.
            countDownSecond--
            LogUtil.e("CountDownTimer end $countDownSecond")
        }
    }
    //endregion
}
