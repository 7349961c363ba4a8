/*
 * Declines every message by returning false, so the Handler's own handleMessage decides what
 * happens.
 */
package com.jalnoren.plugin.rest.svga

import android.os.Handler
import android.os.Message

/**
 * 空Handler回调，不处理任何消息
 */
internal object EmptyMessageCallback : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        return false
    }
}
