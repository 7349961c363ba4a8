/*
 * Holds one entry of the recommended-story list as Gson fills it. The fields are public for direct
 * filling, and the getters only return them.
 */
package com.jalnoren.plugin.rest.bean;

import com.google.gson.annotations.SerializedName;

public class StoryAudioBean {

    /**
     * One recommended story or song. The audio comes from either of two addresses; category "2"
     * is a children's song.
     */
    @SerializedName("id")
    public String id;
    /**
     * Combined with id to name the stored audio: id s1 with time 7 becomes s1_7.mp3.
     */
    @SerializedName("update_time")
    public String updateTime;
    /**
     * BackgroundJobsTest serves nothing at this address while the second one works, and the story
     * still arrives.
     */
    @SerializedName("baidu_audio_url")
    public String baiduAudioUrl;
    @SerializedName("ali_audio_url")
    public String aliAudioUrl;
    @SerializedName("category")
    public String category;

    public String getId() {
        return id;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getBaiduAudioUrl() {
        return baiduAudioUrl;
    }

    public String getAliAudioUrl() {
        return aliAudioUrl;
    }

    public String getCategory() {
        return category;
    }
}
