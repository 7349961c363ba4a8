/*
 * Checks the plug-in's background jobs through their real entry points: the gameplay-scene and
 * background lifecycle hooks, and named methods called through SPao. The inherited serve, write,
 * png and waitUntil helpers place replies on the local server, write files and wait for a
 * condition. Each test first lays out the replies and files, then triggers one job, then waits
 * until the expected files or stored keys appear. Deleting or clearing state beforehand keeps a
 * result left by an earlier test from satisfying the wait.
 */
package com.jalnoren.plugin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.plugin.rest.media.EyeVideoManager;
import com.jalnoren.plugin.rest.media.RecommendStoryManager;
import com.jalnoren.plugin.rest.media.StoryPlayer;
import com.jalnoren.plugins.SPao;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class BackgroundJobsTest extends RestTestBase {

    /**
     * One rest entry with a window from 0 to 9999999999, the same window the custom page test uses
     * to make its entry current. It carries an image and a talking audio.
     */
    private static final String REST_JSON = "{\"success\":true,\"data\":[{\"id\":\"1\",\"start_time\":\"0\","
            + "\"end_time\":\"9999999999\",\"audio\":\"rest/voice.mp3\",\"audio_time\":\"3\",\"is_talk\":\"1\",\"image\":\"bg.png\"}]}";

    @Before
    public void hostActivity() {
        // Every test starts with a live host activity as the current one.
        App.get().curActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gameplaySceneStoresRestDataAndFetchesItsImageAndAudio() throws Exception {
        // The entry's image and audio are fetched under resources/: bg.png and rest/voice.mp3
        // here.
        serve("api.php/v4/rest_data", REST_JSON);
        serve("resources/bg.png", png(Color.RED));
        serve("resources/rest/voice.mp3", "audio");
        // The image is stored as customRestBg.png whatever its name on the server, while the audio
        // keeps its own file name.
        File bg = new File(C.Path.REST_RESOURCES_PATH, "customRestBg.png");
        File voice = new File(C.Path.REST_RESOURCES_PATH, "voice.mp3");
        // Deleting first stops files from an earlier run from ending the wait at once.
        bg.delete();
        voice.delete();

        new PluginLifecycleRest().onGameplayScene();

        waitUntil(() -> bg.exists() && voice.exists());
        // The whole reply entry is kept as JSON under CUSTOM_REST_DATA.
        assertTrue(KeyChainUtil.get().getKeyChain("CUSTOM_REST_DATA").contains("\"image\":\"bg.png\""));
        assertEquals("audio", new String(java.nio.file.Files.readAllBytes(voice.toPath())));
    }

    @Test
    public void restDataRepliesClearOrKeepTheStoredData() throws Exception {
        App.writeSDCard = false;
        SpUtil.putString("CUSTOM_REST_DATA", "kept");
        // No server: a failed request keeps what is stored.
        server.stop();
        SPao.get().setPluginName("Rest").setMethod("initRestData").call();
        Thread.sleep(500);
        waitUntil(() -> true);
        // A failed request leaves the stored value untouched.
        assertEquals("kept", SpUtil.getString("CUSTOM_REST_DATA", ""));

        // A fresh server on the same folder gets a new address, so jalnoren.server must be set
        // again.
        server = com.jalnoren.server.FolderServer.start(serverRoot.getRoot());
        System.setProperty("jalnoren.server", server.getUrl());
        // A successful reply with an empty list is treated differently from a failure: it replaces
        // the stored data with an empty string.
        serve("api.php/v4/rest_data", "{\"success\":true,\"data\":[]}");
        SPao.get().setPluginName("Rest").setMethod("initRestData").call();
        // The default "x" lets the wait pass only when the key holds an empty string, not when it
        // is absent.
        waitUntil(() -> SpUtil.getString("CUSTOM_REST_DATA", "x").isEmpty());
    }

    @Test
    public void eyeVideoIsDownloadedOnceAndNamedByItsUpdateTime() throws Exception {
        // Only the first of the two entries is used. The video is saved under its update_time as
        // 100.mp4, and the second entry's address is never requested.
        serve("api.php/v4/eye_video", "{\"success\":true,\"data\":[{\"video_url\":\"" + server.getUrl()
                + "/resources/eye.mp4\",\"update_time\":\"100\"},{\"video_url\":\"x\",\"update_time\":\"200\"}]}");
        serve("resources/eye.mp4", "video");
        // Before any download the path is the empty string.
        assertEquals("", EyeVideoManager.INSTANCE.getVideoPath());

        SPao.get().setPluginName("Rest").setMethod("initEyeExercisesVideoData").call();

        waitUntil(() -> !EyeVideoManager.INSTANCE.getVideoPath().isEmpty());
        assertTrue(EyeVideoManager.INSTANCE.getVideoPath().endsWith("/eyeVideo/100.mp4"));
        // The update time is also stored as EYE_VIDEO_NAME, the name the page uses to find the
        // file.
        assertEquals("100", KeyChainUtil.get().getKeyChain("EYE_VIDEO_NAME"));
    }

    @Test
    public void storiesDownloadOnlyOnWifiWithTheStoryPluginOpen() throws Exception {
        // Story s0 has no audio address and app com.cached has no image; both are expected already
        // on disk. Story s1's first address is missing on the server, so its audio must come from
        // its second.
        serve("api.php/v4/rest_recommend", "{\"success\":true,\"data\":{\"age\":\"3\",\"recommend_update_time\":\"1\","
                + "\"applist_update_time\":\"1\",\"recommend\":[{\"id\":\"s0\",\"update_time\":\"7\"},"
                + "{\"id\":\"s1\",\"update_time\":\"7\",\"baidu_audio_url\":\""
                + server.getUrl() + "/missing.mp3\",\"ali_audio_url\":\"" + server.getUrl() + "/resources/s1.mp3\"}],"
                + "\"applist\":[{\"app_key\":\"com.cached\",\"update_time\":\"9\"},"
                + "{\"app_key\":\"com.app\",\"update_time\":\"9\",\"image\":\"" + server.getUrl() + "/resources/app.png\"}]}}");
        serve("resources/s1.mp3", "story");
        serve("resources/app.png", png(Color.BLUE));
        // Starting empty lets the Wi-Fi check tell whether any reply was stored.
        KeyChainUtil.get().setKeyChain("REST_RECOMMEND_STORY_DATA", "");
        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0");
        // The first story and app image are already here; the ones after them are still fetched.
        write(RecommendStoryManager.INSTANCE.getAudioDir() + "s0_7.mp3", new byte[]{1});
        File audio = new File(RecommendStoryManager.INSTANCE.getAudioDir() + "s1_7.mp3");
        // App images live in a storyApp folder beside the audio folder, named app key, underscore,
        // update time.
        write(audio.getParentFile().getParent() + "/storyApp/com.cached_9.png", png(Color.BLUE));
        audio.delete();

        // Not on Wi-Fi: nothing is fetched.
        plugins.adManager.restStoryOpen = true;
        SPao.get().setPluginName("Rest").setMethod("downloadStory").call();
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals("", KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA"));

        // From here Robolectric's connectivity shadow reports a connected Wi-Fi network.
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SPao.get().setPluginName("Rest").setMethod("downloadStory").call();

        waitUntil(audio::exists);
        assertEquals("story", new String(java.nio.file.Files.readAllBytes(audio.toPath())));
        // The reply is stored once the job runs, and it includes s1.
        assertTrue(KeyChainUtil.get().getKeyChain("REST_RECOMMEND_STORY_DATA").contains("s1"));
        // The app image is fetched separately from the audio, so it gets its own wait.
        File appImage = new File(audio.getParentFile().getParentFile(), "storyApp/com.app_9.png");
        waitUntil(appImage::exists);
    }

    @Test
    public void backgroundStopsTheStoryPlayers() throws Exception {
        // Any readable local file will do as the story; playStory takes a raw resource and a file
        // path.
        File story = write(serverRoot.getRoot() + "/story.mp3", new byte[]{1});
        StoryPlayer.INSTANCE.playStory(App.get(), R.raw.recommend_story, story.getPath(), player -> { });
        assertTrue(StoryPlayer.INSTANCE.isPlaying());

        // Going to the background stops playback at once; no wait precedes the check.
        new PluginLifecycleRest().onBackground();

        assertFalse(StoryPlayer.INSTANCE.isPlaying());
    }
}
