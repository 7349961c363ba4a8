/*
 * Thin front for rest-page setup: each method delegates to a singleton manager, requesting rest
 * data, eye-exercise videos or recommended stories, or enabling stories on first entry.
 */
package com.jalnoren.plugin.rest;

import android.text.TextUtils;

import com.jalnoren.plugin.rest.media.EyeVideoManager;
import com.jalnoren.plugin.rest.media.RecommendStoryManager;
import com.jalnoren.plugin.rest.media.RestBgManager;
import com.jalnoren.plugin.rest.media.RestResourceProvider;
import com.jalnoren.utils.KeyChainUtil;

public class RestPaoManager {

    /**
     * 微照故事下载
     */
    public void downloadStory() {
        // 判断是否下载过微照故事
        String recommendStoryString = KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA", "");
        // 为空则下载
        if (TextUtils.isEmpty(recommendStoryString)) {
            // Runs only when the REST_RECOMMEND_STORY_DATA keychain value is null or empty, so
            // already stored story data is not loaded again.
            RecommendStoryManager.INSTANCE.loadRecommendStories();
        }
    }

    /**
     * RestData下载
     */
    public void initRestData() {
        RestBgManager.INSTANCE.requestRestData();
    }

    /**
     * 眼保健操数据下载
     */
    public void initEyeExercisesVideoData() {
        EyeVideoManager.INSTANCE.requestVideoList();
    }

    /**
     * 首次进入休息页
     */
    public void firstToRest() {
        RestResourceProvider.INSTANCE.setStoryEnabled(true);
    }
}
