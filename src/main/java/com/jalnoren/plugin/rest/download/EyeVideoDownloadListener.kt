/*
 * Download callback for the eye exercise video that stores the video name once the download
 * manager reports state 5 and ignores other states.
 */
package com.jalnoren.plugin.rest.download

import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager.DownloadListener

internal class EyeVideoDownloadListener(val name: String) : DownloadListener {

    override fun doDownload(downloadInfo: DownloadInfo?) {
        when (downloadInfo!!.state) {
        // 下载完成
            5 -> {
                EyeVideoManager.saveVideoName(name)
            }
        }
    }
}
