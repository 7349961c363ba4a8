/*
 * Plays a story in two stages: a raw-resource intro on one MediaPlayer, then a file-path story on
 * a second player that StoryStartListener starts when the intro completes. The caller's completion
 * listener runs when the story ends, and after that isPlaying is cleared. stopAll releases all
 * three players, including the separately started recommendation sound, and runs before each new
 * story.
 */
package com.jalnoren.plugin.rest.media

import android.content.Context
import android.media.MediaPlayer
import com.jalnoren.plugin.rest.R
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.LogUtil
import java.io.IOException

object StoryPlayer {

    private var mainPlayer: MediaPlayer? = null
    private var storyPlayer: MediaPlayer? = null
    private var recommendPlayer: MediaPlayer? = null

    var isPlaying = false

    private object StoryStartListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(player: MediaPlayer?) {
            UmengAnalytics.get().sendEvent("98a97ae5861b4c44bad7fc28ba445545", "start playing")
            LogUtil.e("开始播放故事")
            storyPlayer?.start()
        }
    }

    private class StoryFinishListener(private val listener: MediaPlayer.OnCompletionListener) :
        MediaPlayer.OnCompletionListener {
        override fun onCompletion(player: MediaPlayer?) {
            UmengAnalytics.get().sendEvent("98a97ae5861b4c44bad7fc28ba445545", "finish playing")
            listener.onCompletion(player)
            isPlaying = false
        }
    }

    fun playStory(context: Context, resId: Int, path: String, listener: MediaPlayer.OnCompletionListener) {
        // Stopping first releases any earlier intro, story or recommendation before the new
        // players are created.
        stopAll()
        isPlaying = true
        mainPlayer = MediaPlayer.create(context, resId)
        mainPlayer!!.setOnCompletionListener(StoryStartListener)

        storyPlayer = MediaPlayer()
        try {
            storyPlayer!!.setDataSource(path)
            storyPlayer!!.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
            // A failed story load also tears down the intro that was already created, so nothing
            // plays and isPlaying goes back to false.
            stopAll()
            return
        }
        storyPlayer!!.setOnCompletionListener(StoryFinishListener(listener))

        // Only the intro starts here; the story stays prepared and waits for the intro's
        // completion callback.
        mainPlayer!!.start()
    }

    fun playRecommend(context: Context) {
        recommendPlayer = MediaPlayer.create(context, R.raw.recommend_app)
        recommendPlayer!!.start()
    }

    val isRecommendPlaying: Boolean
        get() = recommendPlayer?.isPlaying ?: false

    fun stopAll() {
        if (mainPlayer != null) {
            mainPlayer!!.release()
            mainPlayer = null
        }
        if (storyPlayer != null) {
            storyPlayer!!.release()
            storyPlayer = null
        }
        if (recommendPlayer != null) {
            recommendPlayer!!.release()
            recommendPlayer = null
        }
        isPlaying = false
    }
}
