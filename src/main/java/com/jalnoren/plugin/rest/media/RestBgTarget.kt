/*
 * Glide target that saves each loaded bitmap as a PNG into REST_RESOURCES_PATH, under
 * RestBgManager's background file name, where RestResourceProvider later reads it.
 */
package com.jalnoren.plugin.rest.media

import android.graphics.Bitmap
import com.jalnoren.app.C
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

/**
 * 背景图片下载回调
 */

class RestBgTarget : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, animation: GlideAnimation<in Bitmap>) {
        saveBgBitmap(resource, animation)
    }

    fun saveBgBitmap(resource: Bitmap, animation: GlideAnimation<in Bitmap>) {
        RestBgManager.saveBitmap(resource, C.Path.REST_RESOURCES_PATH + "/" + RestBgManager.getBgFileName())
    }
}
