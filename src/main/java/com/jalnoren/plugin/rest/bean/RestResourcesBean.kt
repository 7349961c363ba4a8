/*
 * Mutable bundle of rest state: an ad bean, a background bitmap, sound lists, flags and story
 * beans. Each field defaults to null, false, zero or an empty list.
 */
package com.jalnoren.plugin.rest.bean

import android.graphics.Bitmap

class RestResourcesBean {
    var mLocalADBean: LocalADBean? = null
    var restBgBitmap: Bitmap? = null
    var isNight = false
    var isPlayPathSound = false
    /**
     * Both sound lists can be changed in place.
     */
    var restSoundPathList: MutableList<String> = ArrayList()
    var restSoundIdList: MutableList<Int> = ArrayList()
    var restType = 0
    var mCurSound = 0
    var isShowTalk = false
    var restTalkBean: RestQiqiBean? = null
    var storyAppBean:StoryAppBean? = null
    var storyAudioBean:StoryAudioBean? = null
}
