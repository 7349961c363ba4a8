/*
 * Plays a video whose path comes from the launching intent's "videoPath" extra, and finishes when
 * the user taps close or playback ends. It sends one analytics event when set up and one on each
 * kind of close. Pausing saves the playback position and resuming seeks back to it. videoPath must
 * be read in initViews before initData parses it into the player.
 */
package com.jalnoren.plugin.rest.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.jalnoren.plugin.rest.R
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.widgets.BBVideoView

/**
 * 描述：护眼操界面
 */
class EyeActivity : BaseActivity(), BBVideoView.PlayerViewCallback {

    private var videoView: BBVideoView? = null
    /**
     * Starts at 0, so the first resume plays from the beginning.
     */
    private var seekPosition = 0
    private var videoPath: String? = null

    override fun onResume() {
        // videoView stays null until initData binds it, so an earlier resume does nothing.
        videoView?.apply {
            seekTo(seekPosition)
            start()
        }
        super.onResume()
    }

    override fun onPause() {
        videoView?.apply {
            // The position is captured before pausing so the next onResume can continue from it.
            seekPosition = currentPosition
            pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getContentView(): View {
        return View.inflate(this, R.layout.activity_eye_layout, null)
    }

    override fun initViews() {
        // Null when the intent has no such extra.
        videoPath = intent.getStringExtra("videoPath")
    }

    override fun initData() {
        videoView = findViewById(R.id.video_eye)
        videoView!!.apply {
            setBackgroundColor(Color.WHITE)
            setVideoURI(Uri.parse(videoPath))
            setPlayerViewCallback(this@EyeActivity)
        }

        // Play, user close and auto close all use this same event id and differ only in their
        // label.
        UmengAnalytics.get().sendEvent("ac78baa73364457fbc534a5daebcf5c9", "播放")

        findViewById<View>(R.id.img_close).setOnClickListener {
            UmengAnalytics.get().sendEvent("ac78baa73364457fbc534a5daebcf5c9", "主动关闭")
            closeEyeVideo()
        }
    }

    /**
     * Both the close button and the end of playback finish through here.
     */
    private fun closeEyeVideo() {
        finish()
    }

    override fun onPlayFinish() {
        UmengAnalytics.get().sendEvent("ac78baa73364457fbc534a5daebcf5c9", "自动关闭")
        closeEyeVideo()
    }

    override fun lockSensorLandscape() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

}
