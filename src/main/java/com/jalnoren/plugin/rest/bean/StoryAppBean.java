/*
 * Holds one entry of the recommended-app list as Gson fills it from the reply, using the
 * snake_case names in each annotation. The fields are public so tests can set them directly; the
 * getters only return them.
 */
package com.jalnoren.plugin.rest.bean;

import com.google.gson.annotations.SerializedName;

public class StoryAppBean {

    /**
     * One recommended app: its package under the usual channels and under the oppo channel, its
     * image and download address.
     */
    @SerializedName("app_key")
    public String appKey;
    @SerializedName("oppo_app_key")
    public String oppoAppKey;
    /**
     * Joined to app_key in the stored image's name: app_key com.app with update_time 9 is kept as
     * storyApp/com.app_9.png in BackgroundJobsTest.
     */
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
    @SerializedName("app_name")
    public String appName;

    public String getAppKey() {
        return appKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }
}
