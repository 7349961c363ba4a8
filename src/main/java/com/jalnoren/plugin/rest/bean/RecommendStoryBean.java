/*
 * Gson model for the recommended-story response, with an age string, two update-time strings, an
 * audio list and an app list. Its public fields carry @SerializedName keys, so the JSON names
 * differ from the Java names. The fields are also exposed through getters and setters.
 */
package com.jalnoren.plugin.rest.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendStoryBean {

    /**
     * Gson builds the object with the implicit no-arg constructor, so age stays "" when the key is
     * absent. The other fields stay null in that case.
     */
    @SerializedName("age")
    public String age = "";
    @SerializedName("recommend_update_time")
    public String recommendUpdateTime;
    @SerializedName("applist_update_time")
    public String appUpdateTime;
    /**
     * The JSON key "recommend" fills the audio list and "applist" fills the app list. Both are
     * null if their key is missing.
     */
    @SerializedName("recommend")
    public List<StoryAudioBean> storyAudioList;
    @SerializedName("applist")
    public List<StoryAppBean> storyAppList;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRecommendUpdateTime() {
        return recommendUpdateTime;
    }

    public void setRecommendUpdateTime(String recommendUpdateTime) {
        this.recommendUpdateTime = recommendUpdateTime;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }

    public void setAppUpdateTime(String appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
    }

    public List<StoryAudioBean> getStoryAudioList() {
        return storyAudioList;
    }

    public void setStoryAudioList(List<StoryAudioBean> storyAudioList) {
        this.storyAudioList = storyAudioList;
    }

    public List<StoryAppBean> getStoryAppList() {
        return storyAppList;
    }

    public void setStoryAppList(List<StoryAppBean> storyAppList) {
        this.storyAppList = storyAppList;
    }
}
