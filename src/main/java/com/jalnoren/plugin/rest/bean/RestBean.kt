/*
 * Holds one rest entry, with its times and flags stored as strings.
 */
package com.jalnoren.plugin.rest.bean

class RestBean {
    var id: String = ""
    var title: String = ""
    var start_time: String = ""
    var end_time: String = ""
    var audio: String = ""
    var audio_time: String = ""
    var is_talk: String = ""
    var image: String = ""
    var update_time: Long = 0
    /**
     * Parses both times as epoch seconds and is true only strictly between them. For example,
     * start 100 and end 200 accept 101..199. Times that fail to parse give false.
     */
    val isOpen: Boolean
        get() = try {
            val start = start_time.toLong() + 1
            val end = end_time.toLong() - 1
            val now = System.currentTimeMillis() / 1000
            now in start..end
        } catch (e: Exception) {
            false
        }

    /**
     * True only when is_talk is exactly "1".
     */
    val isShowSvga: Boolean
        get() = "1" == is_talk
}
