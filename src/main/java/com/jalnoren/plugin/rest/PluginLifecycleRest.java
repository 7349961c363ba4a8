/*
 * Plugin lifecycle hook: entering the gameplay scene requests rest data, then eye-exercise video
 * data, through one RestPaoManager; going to background calls StoryPlayer.INSTANCE.stopAll().
 */
package com.jalnoren.plugin.rest;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.rest.media.StoryPlayer;

/**
 * 插件生命周期类
 */
public class PluginLifecycleRest extends BasePlugin {

    RestPaoManager restPaoManager = new RestPaoManager();

    @Override
    public void onGameplayScene() {
        restPaoManager.initRestData();
        restPaoManager.initEyeExercisesVideoData();
    }

    @Override
    public void onBackground() {
        StoryPlayer.INSTANCE.stopAll();
    }
}
