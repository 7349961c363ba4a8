/*
 * Plain holder for an audio id, audio path, audio time string and an SVGA flag.
 */
package com.jalnoren.plugin.rest.bean

class RestQiqiBean {
    var audioId = 0
    var isShowSvga = false
    var audio: String = ""
    var audioTime = "0"

}
