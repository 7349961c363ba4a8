/*
 * Overrides four app actions of OpenRecommendAppAdapter. Each one only sends a tracking event,
 * under one fixed event code, with the app's key paired with an action label. None of these
 * overrides calls its super method.
 */
package com.jalnoren.plugin.rest.activity

import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.interfaces.OpenRecommendAppAdapter

/**
 * 描述：改插件中打开 App 的行为
 */
class RestOpenAppAdapter : OpenRecommendAppAdapter() {

    /**
     * 打开App的操作
     */
    override fun launchApp(bean: OpenAppBean) {
        trackAppAction(bean.appKey, "打开")
    }

    /**
     * 安装App的操作
     */
    override fun installLocalApp(bean: OpenAppBean) {
        trackAppAction(bean.appKey, "安装")
    }

    /**
     * 跳转渠道
     */
    override fun openMarket(bean: OpenAppBean) {
        trackAppAction(bean.appKey, "跳转渠道")
    }

    /**
     * 下载
     */
    override fun download(bean: OpenAppBean) {
        trackAppAction(bean.appKey, "下载")
    }

    fun trackAppAction(appKey: String, action: String) {
        // The map holds a single entry, the app key mapped to the action label.
        val map = HashMap<String, String>()
        map[appKey] = action

        AiolosAnalytics.get().startTrack("ZMT015", map)
    }

}
