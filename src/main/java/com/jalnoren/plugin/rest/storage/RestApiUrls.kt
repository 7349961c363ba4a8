/*
 * Builds the rest recommendation endpoint by adding a fixed path to the manager base URL.
 */
package com.jalnoren.plugin.rest.storage

import com.jalnoren.utils.UrlUtil

/**
 * Rest 模块相关的中控 API 接口地址。
 */
object RestApiUrls {

    /**
     * 获取 rest 推荐内容接口。
     */
    fun getRecommendUrl(): String {
        return UrlUtil.getURL4JalnorenManager() + "/api.php/v4/rest_recommend"
    }
}
