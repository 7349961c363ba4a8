/*
 * Handles the result of one story audio download from the first URL. State 5 only logs; state 4
 * retries the same name in the story audio directory from aliAudioUrl, and if that retry also
 * reports state 4 it asks RecommendStoryManager for the item at index + 1 of list. Success from
 * either URL starts no further item.
 */
package com.jalnoren.plugin.rest.download

import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager
import com.jalnoren.utils.downloadutils.DownloadManager.DownloadListener
import com.jalnoren.plugin.rest.bean.StoryAudioBean

/**
 * Describe：故事音频下载监听
 */
internal class StoryAudioDownloadListener(val name: String, val index: Int, val aliAudioUrl: String?, val list: List<StoryAudioBean>) : DownloadListener {

    override fun doDownload(downloadInfo: DownloadInfo?) {
        when (downloadInfo!!.state) {
        // 下载完成
            5 -> LogUtil.e(name + " 百度地址下载成功 " + index)
        // 下载失败
            4 -> {
                // 失败，改用阿里云的地址
                val info = DownloadManager.get().getDownloadInfo(aliAudioUrl, null, name, RecommendStoryManager.getStoryAudioDir())
                // The anonymous listener captures name, index and list so the chain can continue
                // from this position.
                DownloadManager.get().singleDownload(info, object : DownloadListener {
                    override fun doDownload(downloadInfo: DownloadInfo?) {
                        when (downloadInfo!!.state) {
                        // 下载失败，继续下载下一个
                            4 -> {
                                RecommendStoryManager.downloadStoryAudioItem(list, index + 1)
                            }
                        // 下载完成
                            5 -> {
                                LogUtil.e(name + " 阿里地址下载成功 " + index)
                            }
                        }
                    }
                })
            }
        }
    }
}
