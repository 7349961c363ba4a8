/*
 * Plays a character's greeting animation, then a talking loop timed to a voice track, from one
 * SVGA file made of frame-range segments. Construction starts two async loads, the SVGA parse
 * (only when isShowSvga) and the MediaPlayer prepare, and each completion calls start(), which
 * begins the greeting only once both are ready. Playback is then driven by onStep: when the frame
 * reaches the current segment's endFrame, the next segment is polled from the queue. When the
 * queue runs dry, the state moves from greeting to talking, then repeats the talk loop until the
 * audio duration has passed. release() frees both players and hides the layout through reset().
 */
package com.jalnoren.plugin.rest.svga

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.jalnoren.app.C
import com.jalnoren.plugin.rest.R
import com.jalnoren.plugin.rest.bean.RestQiqiBean
import com.jalnoren.plugin.rest.media.RestBgManager
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.UrlUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.IOException
import java.util.LinkedList

/**
 * 播放SVGA动画及配套音频
 */
class LittleFriendsSvgaPlayer(
    private val layout: RelativeLayout,
    private val restQiqiBean: RestQiqiBean
) {

    /**
     * Values for the state field; onStep moves it IDLE -> GREETING -> TALKING, and reset() or an
     * audio error returns it to IDLE.
     */
    companion object {
        // 状态常量定义
        val STATE_IDLE = 0      // 闲置状态
        val STATE_GREETING = 1  // 打招呼状态
        val STATE_TALKING = 2   // 说话状态
    }

    private val context: Context = layout.context
    private val svgaImageView: SVGAImageView = layout.findViewById(R.id.little_friends_svga_image_view)  // 动画视图
    private var state = STATE_IDLE          // 当前状态
    private val svgaPath = "svga/qjqiqixiym_bones.svga"  // SVGA资源路径
    /**
     * Holds the greeting segments still to play; onStep polls one each time a segment ends.
     */
    private val animationQueue: LinkedList<MagicViewSVGAAnimationBean> = LinkedList()  // 动画队列
    /**
     * This Handler binds to the constructing thread's Looper, so the player must be built on a
     * Looper thread; every stepToFrame jump is posted through it.
     */
    private val handler: Handler = Handler(EmptyMessageCallback)          // 消息处理器
    private var currentAnimation: MagicViewSVGAAnimationBean? = null    // 当前播放的动画
    private var audioPlayer: MediaPlayer? = null           // 音频播放器
    private var effectPlayer: MediaPlayer? = null          //音效播放器
    private var videoItem: SVGAVideoEntity? = null      // SVGA视频实体
    private var svgaLoaded = false                      // SVGA加载完成标志
    private var audioPrepared = false                   // 音频准备完成标志
    /**
     * Compared against milliseconds in onStep, so a value of 3.5 allows 3500 ms of talking.
     */
    private var audioDuration = 0f                     // 音频时长(秒)
    private var loopStartTime = 0L                     // 循环动画开始时间
    var onSvgaPlayCompleteListener: SvgaCallback? = null            // 动画播放完成监听器
    /**
     * Set by the first start() that finds the audio prepared. After that, a start() from IDLE only
     * plays audio and skips the greeting animation.
     */
    private var started = false

    init {
        try {
            // If audioTime cannot be converted, the duration stays 0, and the talk loop ends after
            // its first pass.
            audioDuration = restQiqiBean.audioTime.toFloat()    // 获取音频时长
        } catch (ignored: Exception) {
        }
        // Without SVGA, no callback is set and nothing is parsed. start() then takes the
        // audio-only branch because isShowSvga is false.
        if (restQiqiBean.isShowSvga) {          // 判断是否需要显示SVGA动画
            svgaImageView.callback = AnimationCallback()    // 设置动画回调
            loadSvga()                                        // 加载SVGA资源
        }
        prepareAudio()                                        // 准备音频
    }

    /**
     * 加载SVGA动画资源
     */
    private fun loadSvga() {
        // The parse runs async. If it finishes before the audio, the start() call here does
        // nothing, and the later audio-prepared callback starts the greeting instead.
        SVGAParser(context).parse(svgaPath, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                this@LittleFriendsSvgaPlayer.videoItem = videoItem
                this@LittleFriendsSvgaPlayer.videoItem!!.antiAlias = true
                svgaImageView.setVideoItem(videoItem)
                svgaLoaded = true
                start()  // SVGA加载完成后尝试启动动画
            }

            override fun onError() {
            }
        })
    }

    /**
     * 准备音频资源
     */
    private fun prepareAudio() {
        try {
            // Reuses an existing player; start() calls this again only after completion or an
            // error has nulled it.
            if (audioPlayer == null) {
                audioPlayer = MediaPlayer()
            }
            // 根据资源类型选择不同的加载方式
            if (restQiqiBean.audioId != 0) {
                // 本地资源加载
                val afd = context.resources.openRawResourceFd(restQiqiBean.audioId) ?: return
                audioPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // The descriptor is closed once setDataSource has returned.
                afd.close()
            } else {
                // A cached local file under REST_RESOURCES_PATH is preferred over the network.
                val file = File(C.Path.REST_RESOURCES_PATH + "/" + RestBgManager.getAudioName(restQiqiBean.audio) + RestBgManager.getAudioExtension(restQiqiBean.audio))
                if (file.exists()) {
                    audioPlayer!!.setDataSource(file.absolutePath)
                } else {
                    // 远程资源加载
                    audioPlayer!!.setDataSource(UrlUtil.getUrl4ResourceUrl() + restQiqiBean.audio)
                    RestBgManager.downloadAudio(restQiqiBean.audio)
                }
            }

            // 设置音频事件监听
            audioPlayer!!.prepareAsync()
            // Preparation is async; this callback is what lets start() get past its first check.
            audioPlayer!!.setOnPreparedListener {
                audioPrepared = true
                // 音频准备完成后尝试启动动画
                start()
            }

            // Completion frees the player. The next start() finds it null and prepares a new one,
            // but state is left as it is here.
            audioPlayer!!.setOnCompletionListener {
                audioPrepared = false
                audioPlayer?.release()
                audioPlayer = null
            }

            // Like completion, an error releases the player, so the next start() prepares it again.
            audioPlayer!!.setOnErrorListener { mp, what, extra ->
                audioPrepared = false
                // Returning to IDLE lets a later start() play the audio again once it is prepared.
                state = STATE_IDLE
                audioPlayer?.release()
                audioPlayer = null
                true  // 返回true表示错误已处理
            }
        } catch (e: IOException) {
            e.printStackTrace()
            audioPlayer?.release()
            audioPlayer = null
        }
    }

    /**
     * The first call with audio unprepared only makes sure preparation is under way. With audio
     * ready and state IDLE, start() either plays the audio alone or, once the SVGA is loaded,
     * begins the greeting.
     */
    fun start() {
        //是否加载完成
        if (!audioPrepared) {
            if (audioPlayer == null) {
                prepareAudio()
            }
        } else {
            if (state == STATE_IDLE) {
                if (started || !restQiqiBean.isShowSvga) { //已启动过或不显示SVGA动画时，直接播放音频
                    audioPlayer?.start()
                    return
                }
                if (!svgaLoaded) {
                    return
                }
                state = STATE_GREETING
                layout.visibility = View.VISIBLE
                // The registry's greeting segments are copied in, so polling here does not consume
                // the registry's list.
                animationQueue.addAll(SvgaAnimationRegistry.getInstance().greetingAnimations)
                // 初始化动画队列，开始动画播放
                // 从队列中取出第一个动画，并立即设置为当前动画，跳转到动画起始帧并播放
                currentAnimation = animationQueue.poll()
                // Jumps to the first segment's start and plays from there; onStep takes over at
                // that segment's endFrame.
                handler.post {
                    svgaImageView.stepToFrame(currentAnimation!!.startFrame, true)
                }
                // The greeting sound plays alongside the first greeting segment.
                playEffect(R.raw.hi)
            }
            started = true
        }
    }

    fun reset() {
        // 回到闲置状态；布局仍可见时隐藏并停止动画
        state = STATE_IDLE
        // Only the first reset after showing hides the view, stops the animation and clears the
        // queue; later calls just set the state.
        if (layout.visibility != View.GONE) {
            layout.visibility = View.GONE
            svgaImageView.stopAnimation()
            animationQueue.clear()
        }
    }

    private fun playEffect(soundRes: Int) {
        //播放打招呼音效
        effectPlayer?.release()
        effectPlayer = MediaPlayer.create(context, soundRes)
        effectPlayer!!.start()
    }

    fun stop() {
        release()
    }

    fun resume() {

    }

    fun release() {
        effectPlayer?.release()
        audioPlayer?.release()
        audioPlayer = null
        audioPrepared = false
        reset()
    }

    val isIdle: Boolean
        get() = state == STATE_IDLE

    private inner class AnimationCallback : SVGACallback {
        override fun onPause() {
            LogUtil.e("onPause")
        }

        override fun onFinished() {
        }

        /**
         * The animation wrapping around is treated as the end of the performance: the view is
         * hidden and the listener is told.
         */
        override fun onRepeat() {
            LogUtil.e("onRepeat")
            reset()
            onSvgaPlayCompleteListener?.onFinish()    // 通知动画完成
        }

        /**
         * Example: greeting segments 0-30 and 31-60 are queued. At frame 30, the second is polled
         * and the player jumps to 31. At frame 60, the poll returns null, so the state moves to
         * TALKING and playback jumps to the talk loop's start.
         */
        override fun onStep(frame: Int, percentage: Double) {
            if (currentAnimation != null && frame >= currentAnimation!!.endFrame) {
                currentAnimation = animationQueue.poll()

                // 当队列为空时，切换状态或执行相应操作
                if (currentAnimation == null) {
                    if (state == STATE_GREETING) {
                        state = STATE_TALKING
                        // Marks the start of talking, measured against audioDuration.
                        loopStartTime = System.currentTimeMillis()
                        animationQueue.clear()
                        // 切换到说话循环动画
                        currentAnimation = SvgaAnimationRegistry.getInstance().talkLoopAnimation
                        // 开始播放说话音频
                        handler.post {
                            try {
                                audioPlayer?.start()
                            } catch (e: Exception) {
                                // 忽略播放异常
                            }
                        }
                    } else if (state == STATE_TALKING) {
                        // 检查说话时间是否已超过音频时长
                        if (System.currentTimeMillis() - loopStartTime > audioDuration * 1000) {
                            // 当前循环结束，切换到结束动画
                            currentAnimation = SvgaAnimationRegistry.getInstance().talkEndAnimation
                        } else {
                            // 继续循环说话动画
                            currentAnimation = SvgaAnimationRegistry.getInstance().talkLoopAnimation
                        }
                    } else {
                        // 既非打招呼也非说话状态，直接重置
                        reset()
                        return
                    }
                }
                // 没有可播放的动画时重置
                if (currentAnimation == null) {
                    reset()
                } else {
                    // 更新动画并跳转
                    handler.post {
                        svgaImageView.stepToFrame(currentAnimation!!.startFrame, true)
                    }
                }
            } else if (currentAnimation == null) {
                reset()
            }
        }
    }

}
