/*
 * Listener handed to DownloadManager for rest audio downloads; it only logs when a DownloadInfo
 * reaches state 5.
 */
package com.jalnoren.plugin.rest.media

import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager

internal object RestDownloadListener : DownloadManager.DownloadListener {
    override fun doDownload(info: DownloadInfo) {
        if (info.state == 5) {
            LogUtil.e("")
        }
    }
}
