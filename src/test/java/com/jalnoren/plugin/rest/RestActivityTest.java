/*
 * Drives RestActivity through Robolectric activity controllers and the main looper's virtual
 * clock. Each test checks what one kind of page shows, what it plays and which plug-in calls it
 * makes. The @Before settings select the daytime page with no custom or story data and a
 * nine-second countdown. Each test changes only what its case needs, opens a page with open() and
 * moves time with idle(). Every page opened is kept in opened so the @After step destroys it and
 * no page outlives its test. Plug-in calls are checked against the call lists recorded by the
 * plugins object from RestTestBase.
 */
package com.jalnoren.plugin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.plugin.rest.activity.EyeActivity;
import com.jalnoren.plugin.rest.activity.RestActivity;
import com.jalnoren.plugin.rest.activity.RestDialogActivity;
import com.jalnoren.plugin.rest.bean.RecommendStoryBean;
import com.jalnoren.plugin.rest.bean.RestBean;
import com.jalnoren.plugin.rest.bean.StoryAppBean;
import com.jalnoren.plugin.rest.bean.StoryAudioBean;
import com.jalnoren.plugin.rest.media.BackgroundMusicPlayer;
import com.jalnoren.plugin.rest.media.RecommendStoryManager;
import com.jalnoren.plugin.rest.media.StoryPlayer;
import com.jalnoren.plugin.rest.view.StoryAppView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.PCKeyChainUtils;
import com.jalnoren.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

public class RestActivityTest extends RestTestBase {

    /**
     * Controller of the most recently opened page, used for pause and resume; earlier pages are
     * reachable only through opened.
     */
    private ActivityController<RestActivity> controller;
    private final java.util.List<ActivityController<RestActivity>> opened = new java.util.ArrayList<>();

    @org.junit.After
    public void closePages() {
        for (ActivityController<RestActivity> page : opened) {
            page.destroy();
        }
    }

    @Before
    public void dayRestPage() {
        // The eye test gets the eye page by making REST_START equal EYE_REST_START's value; "1" is
        // what the other tests open with.
        SpUtil.putString("REST_START", "1");
        PCKeyChainUtils.setKeyData("PC_NightRest", "0");
        // Position 0 means the first open plays word 1 and stores "1".
        PCKeyChainUtils.setKeyData("REST_SOUND_POSITION", "0");
        // Reset so the once-a-day eye video check starts fresh in each test.
        PCKeyChainUtils.setKeyData("SHOW_EYE_VIDEO_TIME", "0");
        KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", "");
        KeyChainUtil.get().setKeyChain("REST_RECOMMEND_STORY_DATA", "");
        // Nine seconds, shown as 00:00:09.
        plugins.timer.residualRestTime = 9;
    }

    private RestActivity open() {
        controller = Robolectric.buildActivity(RestActivity.class).setup();
        opened.add(controller);
        // A zero idle runs what setup posted for now without moving the clock.
        idle(Duration.ZERO);
        return controller.get();
    }

    private static void idle(Duration duration) {
        // Moves the looper's virtual clock forward, running every task that falls due, so one
        // second runs one countdown tick.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Page kinds are told apart by the solid colour of their background image at one pixel. The
     * casts throw if the view holds no BitmapDrawable.
     */
    private static int background(RestActivity activity) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
        return bitmap.getPixel(1, 1);
    }

    private static String countdown(RestActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_rest_time)).getText().toString();
    }

    private static MediaPlayer musicPlayer() throws Exception {
        // Reads BackgroundMusicPlayer's private player to see which file it was given.
        return (MediaPlayer) field(BackgroundMusicPlayer.INSTANCE, "player");
    }

    @Test
    public void defaultPageShowsItsBackgroundAndPlaysTheRestWordsInTurn() throws Exception {
        RestActivity activity = open();
        // The default daytime background is light blue at the sampled pixel, and opening moved the
        // sound position from 0 to 1.
        assertEquals(0xFF81D4FA, background(activity));
        assertEquals("1", PCKeyChainUtils.getValues("REST_SOUND_POSITION", ""));
        idle(Duration.ofSeconds(1));
        // One second later, a tap on the background plays the next word and stores position 2.
        activity.findViewById(R.id.iv_bg).performClick();
        assertEquals("2", PCKeyChainUtils.getValues("REST_SOUND_POSITION", ""));
        assertTrue(UmengAnalytics.get().events.contains("|白日休息页面|"));
    }

    @Test
    public void countdownTicksStopsOnPauseAndExitsAtZero() {
        RestActivity activity = open();
        assertEquals("00:00:09", countdown(activity));
        // Each second of looper time takes one off the countdown: 9 becomes 8.
        idle(Duration.ofSeconds(1));
        assertEquals("00:00:08", countdown(activity));
        controller.pause();
        // While paused, three seconds pass with no change, so ticking stops at pause.
        idle(Duration.ofSeconds(3));
        assertEquals("00:00:08", countdown(activity));
        plugins.timer.residualRestTime = 1;
        // On resume the text is read again from the timer's residualRestTime, now 1, rather than
        // carried on from 8.
        controller.resume();
        idle(Duration.ZERO);
        assertEquals("00:00:01", countdown(activity));
        // Two more seconds run past zero. The page then finishes, writes "0" to REST_START and
        // asks the ad manager to remove its banner.
        idle(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        // The background is released, and the view shows no recycled bitmap that a redraw would hit.
        Drawable shown = ((ImageView) activity.findViewById(R.id.iv_bg)).getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().isRecycled());
        assertEquals("0", SpUtil.getString("REST_START", ""));
        assertTrue(plugins.adManager.calls.contains("removeBanner"));
    }

    @Test
    public void countdownTextIsHoursMinutesSeconds() {
        // 3723 s is 1 h, 2 min, 3 s, giving 01:02:03; 36000 s is exactly ten hours, giving
        // 10:00:00.
        plugins.timer.residualRestTime = 3723;
        assertEquals("01:02:03", countdown(open()));
        plugins.timer.residualRestTime = 36000;
        assertEquals("10:00:00", countdown(open()));
    }

    @Test
    public void timerTipGoesToTheAlarmInsteadOfATick() {
        // With a timeTip set, the tip goes to the alarm plug-in as showHint,2, and the countdown
        // text stays empty.
        plugins.timer.timeTip = "2";
        RestActivity activity = open();
        idle(Duration.ofSeconds(2));
        assertEquals("", countdown(activity));
        assertTrue(plugins.alarm.calls.contains("showHint,2"));
    }

    @Test
    public void nightPageHidesTheCountdownAndExitsWhenTheNightEnds() {
        // Night rest on, with wake and sleep times both 00:00, yields the night page at whatever
        // hour the test runs. That page has a dark blue background and a hidden countdown row.
        PCKeyChainUtils.setKeyData("PC_NightRest", "1");
        PCKeyChainUtils.setKeyData("PC_WakeTime", "00:00");
        PCKeyChainUtils.setKeyData("PC_SleepTime", "00:00");
        RestActivity activity = open();
        assertEquals(0xFF1A237E, background(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lay_rest_tile).getVisibility());
        controller.pause();
        // Turning night rest off while paused makes the next resume finish the page.
        PCKeyChainUtils.setKeyData("PC_NightRest", "0");
        controller.resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customPageShowsTheDownloadedBackgroundAndTheTalkingCharacter() throws Exception {
        // The files under the fixed names customRestBg.png and voice.mp3, plus a current
        // CUSTOM_REST_DATA entry with is_talk "1", make this the custom page.
        write(C.Path.REST_RESOURCES_PATH + "/customRestBg.png", png(Color.RED));
        write(C.Path.REST_RESOURCES_PATH + "/voice.mp3", new byte[]{1});
        RestBean custom = new RestBean();
        custom.setStart_time("0");
        custom.setEnd_time("9999999999");
        custom.setImage("bg.png");
        custom.setAudio("rest/voice.mp3");
        custom.setAudio_time("0");
        custom.set_talk("1");
        KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", new Gson().toJson(custom));

        RestActivity activity = open();
        assertTrue(UmengAnalytics.get().events.contains("|定制休息页面|"));
        // The talking character shows shortly after opening and is gone by eight seconds later.
        idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.little_friends_stage_layout).getVisibility());
        idle(Duration.ofSeconds(8));
        assertEquals(View.GONE, activity.findViewById(R.id.little_friends_stage_layout).getVisibility());
        // A tap replays the talk audio without the greeting.
        activity.findViewById(R.id.iv_bg).performClick();
        idle(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.findViewById(R.id.little_friends_stage_layout).getVisibility());
        // After an audio error, the next tap prepares the audio again and plays it.
        shadowOf(talkAudio(activity)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        activity.findViewById(R.id.iv_bg).performClick();
        idle(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(talkAudio(activity)).getState());
    }

    private static Object field(Object owner, String name) throws Exception {
        // Only fields declared on the object's own class are found. An inherited or renamed field
        // makes getDeclaredField throw NoSuchFieldException, failing the test.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static MediaPlayer talkAudio(RestActivity activity) throws Exception {
        // Two hops: the page's private talkView, then that view's private audioPlayer.
        return (MediaPlayer) field(field(activity, "talkView"), "audioPlayer");
    }

    @Test
    public void playersLeaveNoBrokenPlayerBehindAnUnreadableFile() throws Exception {
        // Under ASSERT, any call a player is not in a state for fails the test at once.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        File story = write(serverRoot.getRoot() + "/story.mp3", new byte[]{1});
        String unreadable = serverRoot.getRoot() + "/unreadable.mp3";
        // Robolectric's shadow throws this IOException whenever a player is given the unreadable
        // path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException("unreadable"));

        // Resuming finds no half-made music player to start.
        BackgroundMusicPlayer.INSTANCE.playPath(unreadable);
        // After the failed playPath, resume must not start a player; under ASSERT a start on an
        // unprepared player would fail here.
        BackgroundMusicPlayer.INSTANCE.resume();
        // Cleared so the story players below use the normal invalid-state behaviour.
        ShadowMediaPlayer.setCreateListener(null);

        // A story played over another releases the first; one that can't be read stops them all.
        StoryPlayer.INSTANCE.playStory(App.get(), R.raw.recommend_story, story.getPath(), player -> { });
        MediaPlayer intro = (MediaPlayer) field(StoryPlayer.INSTANCE, "mainPlayer");
        StoryPlayer.INSTANCE.playStory(App.get(), R.raw.recommend_story, unreadable, player -> { });
        // END is the state a released player reaches.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(intro).getState());
        assertFalse(StoryPlayer.INSTANCE.isPlaying());
    }

    @Test
    public void eyePageOpensTheEyeVideoOnceADay() throws Exception {
        SpUtil.putString("REST_START", PCKeyChainUtils.getValues("EYE_REST_START", "0"));
        KeyChainUtil.get().setKeyChain("EYE_VIDEO_NAME", "100");
        // The video is found through EYE_VIDEO_NAME in the video cache directory: "100" gives
        // 100.mp4.
        File video = write(com.jalnoren.plugin.rest.storage.CacheDirUtil.getVideoCacheDir() + "100.mp4", new byte[]{1});

        RestActivity activity = open();
        assertEquals(0xFFA5D6A7, background(activity));
        // Within ten seconds the page starts EyeActivity with the file's absolute path as
        // videoPath.
        idle(Duration.ofSeconds(10));
        Intent eye = shadowOf(activity).getNextStartedActivity();
        assertEquals(EyeActivity.class.getName(), eye.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), eye.getStringExtra("videoPath"));

        // A second page opened the same day starts no activity.
        RestActivity again = open();
        idle(Duration.ofSeconds(10));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void localAdPageShowsItsImageAndPlaysItsSoundsInOrder() throws Exception {
        File folder = serverRoot.newFolder("ad");
        File image = write(folder + "/ad.png", png(Color.GREEN));
        // The sounds sit in a zip folder under folderPath and play in name order. 1.mp3 plays on
        // opening and 2.mp3 after a tap, though 2.mp3 was written first.
        File second = write(folder + "/zip/2.mp3", new byte[]{1});
        File first = write(folder + "/zip/1.mp3", new byte[]{1});
        // openType "2" makes the button open openUrl in the ad web view with the ad id. The button
        // shows, and an event carrying the ad id is recorded.
        plugins.jalnorenAd.adData = "{\"adId\":\"ad1\",\"image\":\"" + image + "\",\"leftImage\":\"" + image
                + "\",\"folderPath\":\"" + folder + "\",\"openType\":\"2\",\"openUrl\":\"http://ad\",\"adType\":\"\"}";

        RestActivity activity = open();
        assertEquals(Color.GREEN, background(activity));
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), shadowOf(musicPlayer()).getDataSource());
        idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_bg).performClick();
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(musicPlayer()).getDataSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ad_open_url).getVisibility());
        assertTrue(UmengAnalytics.get().events.contains("|打开网页|ad1"));

        activity.findViewById(R.id.iv_ad_open_url).performClick();
        assertTrue(plugins.jalnorenAd.calls.contains("openAdWebView,,http://ad,ad1,null"));
    }

    @Test
    public void localAdButtonAsksVerifyBeforeOpeningAndToastsOffline() throws Exception {
        File image = write(serverRoot.getRoot() + "/ad.png", png(Color.GREEN));
        // openType "1" with an app key: a tap only asks verify with request 300001 and records no
        // event. A result of 1 for that code then downloads openUrl as the apk for com.ad.
        plugins.jalnorenAd.adData = "{\"adId\":\"ad2\",\"image\":\"" + image + "\",\"leftImage\":\"" + image
                + "\",\"folderPath\":\"/none\",\"openType\":\"1\",\"appKey\":\"com.ad\",\"openUrl\":\""
                + server.getUrl() + "/resources/ad.apk\",\"adType\":\"thirdad\"}";
        serve("resources/ad.apk", "apk");
        RestActivity activity = open();
        UmengAnalytics.get().events.clear();

        activity.findViewById(R.id.iv_ad_open_url).performClick();
        assertTrue(plugins.verify.calls.contains("showVerifyInfo,6,300001,2"));
        assertTrue(UmengAnalytics.get().events.isEmpty());
        shadowOf(activity).callOnActivityResult(300001, 1, null);
        waitUntil(() -> com.jalnoren.utils.ApkUtil.isDownloaded("com.ad"));

        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same tap shows a single toast instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_ad_open_url).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void installedAdAppHidesTheAdButton() throws Exception {
        File image = write(serverRoot.getRoot() + "/ad.png", png(Color.GREEN));
        // When the package named by appKey is installed, the ad button is hidden.
        plugins.jalnorenAd.adData = "{\"image\":\"" + image + "\",\"leftImage\":\"" + image
                + "\",\"openType\":\"1\",\"appKey\":\"com.ad\"}";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.ad";
        shadowOf(App.get().getPackageManager()).installPackage(installed);
        assertEquals(View.GONE, open().findViewById(R.id.iv_ad_open_url).getVisibility());
    }

    @Test
    public void storyPlaysThenRecommendsAnAppOpenedAfterVerify() throws Exception {
        // A stored recommendation with one story and one app, both already on disk at the paths
        // RecommendStoryManager derives from their id or key and update time. With both switches
        // on, the page plays the story as it opens.
        RecommendStoryBean story = new RecommendStoryBean();
        StoryAudioBean audio = new StoryAudioBean();
        audio.id = "s1";
        audio.updateTime = "1";
        audio.category = "1";
        StoryAppBean app = new StoryAppBean();
        app.appKey = "com.story";
        app.oppoAppKey = "com.story";
        app.updateTime = "1";
        story.storyAudioList = Arrays.asList(audio);
        story.storyAppList = Arrays.asList(app);
        KeyChainUtil.get().setKeyChain("REST_RECOMMEND_STORY_DATA", new Gson().toJson(story));
        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0");
        KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0");
        write(RecommendStoryManager.INSTANCE.getAudioPath(audio), new byte[]{1});
        write(RecommendStoryManager.INSTANCE.getAppPath(app), png(Color.BLUE));
        plugins.adManager.restStoryOpen = true;
        plugins.adManager.restAppOpen = true;
        // Metadata read when choosing between the app's two keys; both are com.story here, so
        // either choice passes.
        App.get().METADATA.putString("MARKET_CHANNELS_SORT", "1");

        com.jalnoren.plugins.SPao.get().setPluginName("Rest").setMethod("firstToRest").call();
        RestActivity activity = open();
        assertTrue(StoryPlayer.INSTANCE.isPlaying());
        // After 700 ms of looper time the story has stopped and the recommend player has completed
        // playback, which puts the app view on the page.
        idle(Duration.ofMillis(700));
        assertFalse(StoryPlayer.INSTANCE.isPlaying());
        MediaPlayer recommendApp = (MediaPlayer) field(StoryPlayer.INSTANCE, "recommendPlayer");
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(recommendApp).getState());
        StoryAppView appView = findStoryAppView(activity);

        // A tap on the app image asks verify with 300002; result 1 records the download event
        // naming com.story.
        appView.findViewById(R.id.img_app).performClick();
        assertTrue(plugins.verify.calls.contains("showVerifyInfo,6,300002,2"));
        shadowOf(activity).callOnActivityResult(300002, 1, null);
        assertTrue(AiolosAnalytics.get().events.contains("ZMT015|{com.story=下载}"));
    }


    private static StoryAppView findStoryAppView(RestActivity activity) {
        // The app view must be the last child of the page's root layout; the assert fails if
        // anything was added after it.
        android.view.ViewGroup root = activity.findViewById(R.id.activity_main);
        View last = root.getChildAt(root.getChildCount() - 1);
        assertTrue(last instanceof StoryAppView);
        return (StoryAppView) last;
    }

    @Test
    public void parentCenterButtonFollowsThePluginAndOpensAfterVerify() {
        RestActivity activity = open();
        // With the parent centre plug-in registered, the normal button shows and the other one
        // stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_rest_parentcenter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_rest_parentcenter_supper_app).getVisibility());
        // lastTime is zeroed before two quick taps, yet only one verify call and one ad request
        // are recorded, so the second tap inside the interval is ignored.
        App.get().lastTime = 0;
        activity.findViewById(R.id.iv_rest_parentcenter).performClick();
        activity.findViewById(R.id.iv_rest_parentcenter).performClick();
        assertEquals(Arrays.asList("showVerify,2,8404,,2"), plugins.verify.calls);
        assertEquals(Arrays.asList("requestParentCenterAd"), plugins.adManager.calls);
        // Verify result 1 for request 8404 opens the parent centre.
        shadowOf(activity).callOnActivityResult(8404, 1, null);
        assertTrue(plugins.parentCenter.calls.contains("showParentCenter,2"));
    }

    @Test
    public void parentCenterButtonsHideWithoutThePlugin() {
        // Only the timer is registered again, so the page still counts down but finds no parent
        // centre plug-in and hides both buttons.
        com.jalnoren.managers.PluginManager.get().clear();
        plugins.timer.residualRestTime = 9;
        com.jalnoren.managers.PluginManager.get().register("Timer", plugins.timer);
        RestActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_rest_parentcenter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_rest_parentcenter_supper_app).getVisibility());
    }

    @Test
    public void closingAsksVerifyThenTheDialogThenLeavesTheRest() {
        // With sleepTime set, leaving the rest also calls the timer's outSleepRest.
        plugins.timer.sleepTime = true;
        RestActivity activity = open();
        idle(Duration.ofSeconds(1));
        assertTrue(plugins.adManager.calls.contains("showBanner,2"));
        // The back button asks verify with request 8403. Result 1 opens RestDialogActivity for
        // result with code 8414.
        activity.findViewById(R.id.iv_rest_back).performClick();
        assertTrue(plugins.verify.calls.contains("showVerify,1,8403,,2"));
        shadowOf(activity).callOnActivityResult(8403, 1, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RestDialogActivity.class.getName(), dialog.intent.getComponent().getClassName());
        assertEquals(8414, dialog.requestCode);
        // RESULT_OK from the dialog finishes the page within 200 ms, resets REST_START and removes
        // the banner.
        shadowOf(activity).receiveResult(dialog.intent, android.app.Activity.RESULT_OK, null);
        idle(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        assertEquals("0", SpUtil.getString("REST_START", ""));
        assertTrue(plugins.timer.calls.contains("outSleepRest"));
        assertTrue(plugins.adManager.calls.contains("removeBanner"));
    }
}
