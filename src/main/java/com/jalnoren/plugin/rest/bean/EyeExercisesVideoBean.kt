/*
 * Holds a video URL and update time, both empty by default.
 */
package com.jalnoren.plugin.rest.bean

/**
 * 描述：护眼操视频地址
 */
class EyeExercisesVideoBean {
    var video_url = ""
    var update_time = ""
}
