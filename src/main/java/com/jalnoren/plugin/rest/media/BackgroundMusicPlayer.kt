/*
 * Keeps one shared MediaPlayer for background music and sends every play, pause, resume and stop
 * through it. Playing from a file path always releases the previous player first. Playing a raw
 * resource does nothing while a sound is already playing.
 */
package com.jalnoren.plugin.rest.media

import android.content.Context
import android.media.MediaPlayer
import com.jalnoren.utils.LogUtil
import java.io.IOException

object BackgroundMusicPlayer {

    private var player: MediaPlayer? = null

    val isPlaying: Boolean get() = player?.isPlaying ?: false

    fun playPath(path: String) {
        if (player != null) {
            player!!.release()
            player = null
        }
        player = MediaPlayer()
        try {
            player!!.setDataSource(path)
            player!!.prepare()
            player!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
            player!!.release()
            player = null
        }
    }

    fun playSound(context: Context, resId: Int) {
        if (null != player) {
            LogUtil.e("playSound ${player!!.isPlaying}")
            if (player!!.isPlaying) {
                return
            } else {
                player!!.release()
            }
        }
        player = MediaPlayer.create(context, resId)
        player!!.start()
    }

    fun resume() {
        player?.start()
    }

    fun pause() {
        if (player != null && player!!.isPlaying) {
            player!!.pause()
        }
    }

    fun stop() {
        pause()
        if (null != player) {
            player!!.release()
            player = null
        }
    }
}
