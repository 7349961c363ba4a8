/*
 * Checks the rest plug-in's rules under Robolectric, on top of the host setup from RestTestBase:
 * when a rest window counts as open, how story audios and apps rotate through indices kept in the
 * key-chain store, which of those indices a new saved story resets, how audio file names split,
 * the night window, and the order in which buildRestResources picks a page type. The helpers build
 * stories of three audios and three apps and create one-byte files where the managers look for
 * downloaded media. Before every test, dayRestPage sets a day page with night rest off and no
 * custom rest data.
 */
package com.jalnoren.plugin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Color;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.plugin.rest.bean.RecommendStoryBean;
import com.jalnoren.plugin.rest.bean.RestBean;
import com.jalnoren.plugin.rest.bean.RestResourcesBean;
import com.jalnoren.plugin.rest.bean.StoryAppBean;
import com.jalnoren.plugin.rest.bean.StoryAudioBean;
import com.jalnoren.plugin.rest.media.RecommendStoryManager;
import com.jalnoren.plugin.rest.media.RestBgManager;
import com.jalnoren.plugin.rest.media.RestResourceProvider;
import com.jalnoren.plugins.SPao;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.PCKeyChainUtils;
import com.jalnoren.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public class RestRulesTest extends RestTestBase {

    /**
     * Both are process-wide INSTANCE singletons, so whatever they keep outlives a single test;
     * each test therefore sets the stored keys it depends on itself.
     */
    private final RecommendStoryManager stories = RecommendStoryManager.INSTANCE;
    private final RestResourceProvider provider = RestResourceProvider.INSTANCE;

    /**
     * JUnit runs the base class's startHost before this method, so these keys are written after
     * the plug-ins are registered. A REST_START of "1" is the value the page-type test uses for a
     * rest that is not the eye rest.
     */
    @Before
    public void dayRestPage() {
        SpUtil.putString("REST_START", "1");
        PCKeyChainUtils.setKeyData("PC_NightRest", "0");
        KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", "");
    }

    /**
     * Only the id differs between audios, and the rotation assertions compare only that id.
     */
    private static StoryAudioBean audio(String id) {
        StoryAudioBean bean = new StoryAudioBean();
        bean.id = id;
        bean.updateTime = "1";
        return bean;
    }

    private static StoryAppBean app(String key) {
        StoryAppBean bean = new StoryAppBean();
        bean.appKey = key;
        bean.updateTime = "1";
        return bean;
    }

    /**
     * One byte is enough for a file to exist where getAudioPath or getAppPath points.
     */
    private static void touch(String path) throws Exception {
        write(path, new byte[]{1});
    }

    /**
     * The age and the two update times are the fields saveRecommendStory compares when deciding
     * which stored index to reset; every story has audios a0 to a2 and apps p0 to p2.
     */
    private RecommendStoryBean story(String age, String recommendTime, String appTime) {
        RecommendStoryBean bean = new RecommendStoryBean();
        bean.age = age;
        bean.recommendUpdateTime = recommendTime;
        bean.appUpdateTime = appTime;
        bean.storyAudioList = Arrays.asList(audio("a0"), audio("a1"), audio("a2"));
        bean.storyAppList = Arrays.asList(app("p0"), app("p1"), app("p2"));
        return bean;
    }

    @Test
    public void restBeanIsOpenInsideItsWindowNarrowedByOneSecond() {
        // The two-second gaps keep the open case true even if the clock ticks over between this
        // line and isOpen.
        long now = System.currentTimeMillis() / 1000;
        RestBean bean = new RestBean();
        bean.setStart_time(String.valueOf(now - 2));
        bean.setEnd_time(String.valueOf(now + 2));
        assertTrue(bean.isOpen());
        bean.setStart_time(String.valueOf(now));
        assertFalse(bean.isOpen());
        bean.setStart_time(String.valueOf(now - 2));
        bean.setEnd_time(String.valueOf(now));
        assertFalse(bean.isOpen());
        bean.setEnd_time("soon");
        assertFalse(bean.isOpen());
    }

    @Test
    public void nextAudioRotatesFromTheStoredIndexSkippingMissingFiles() throws Exception {
        RecommendStoryBean bean = story("3", "1", "1");
        for (StoryAudioBean audio : bean.storyAudioList) {
            // Storage is shared between tests, so a file left by another test could otherwise make
            // a1 count as present.
            new File(stories.getAudioPath(audio)).delete();
        }
        touch(stories.getAudioPath(bean.storyAudioList.get(0)));
        touch(stories.getAudioPath(bean.storyAudioList.get(2)));
        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "1");

        // Trace with index 1 and only a0 and a2 on disk: a1 is missing, so a2 comes back. With
        // false the stored index stays 1. With true it becomes 3, the position after a2, and is
        // not wrapped. The next call wraps from 3 to position 0, returns a0 and stores 1.
        assertEquals("a2", stories.getNextAudio(bean, false).id);
        assertEquals("1", KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX"));
        assertEquals("a2", stories.getNextAudio(bean, true).id);
        assertEquals("3", KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX"));
        assertEquals("a0", stories.getNextAudio(bean, true).id);
        assertEquals("1", KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX"));
    }

    @Test
    public void nextAppSkipsInstalledAppsAndAppsWithoutImage() throws Exception {
        RecommendStoryBean bean = story("3", "1", "1");
        for (StoryAppBean app : bean.storyAppList) {
            new File(stories.getAppPath(app)).delete();
        }
        touch(stories.getAppPath(bean.storyAppList.get(0)));
        touch(stories.getAppPath(bean.storyAppList.get(2)));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p2";
        // The Robolectric package manager now lists a package named p2, so the app whose appKey is
        // p2 counts as installed.
        shadowOf(App.get().getPackageManager()).installPackage(installed);
        KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "1");

        // From index 1: p1 has no image and p2 is installed, so the search wraps to p0 and stores
        // 1, the position after it.
        assertEquals("p0", stories.getNextApp(bean, true).appKey);
        assertEquals("1", KeyChainUtil.get().getKeyChain("REST_STORY_APP_INDEX"));
        new File(stories.getAppPath(bean.storyAppList.get(0))).delete();
        // Once p0's image is gone, no app qualifies, and the result is null rather than an
        // exception.
        assertNull(stories.getNextApp(bean, true));
    }

    @Test
    public void savingStoriesResetsTheIndicesThatChanged() {
        // Clearing the stored story leaves the first save with nothing to compare against.
        KeyChainUtil.get().setKeyChain("REST_RECOMMEND_STORY_DATA", "");
        stories.saveRecommendStory(story("3", "1", "1"));
        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "2");
        KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "2");

        // Only the app update time changed, from 1 to 2, so only the app index goes back to 0.
        stories.saveRecommendStory(story("3", "1", "2"));
        assertEquals("2", KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX"));
        assertEquals("0", KeyChainUtil.get().getKeyChain("REST_STORY_APP_INDEX"));
        KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "2");

        // Only the recommend update time changed, so only the audio index is reset.
        stories.saveRecommendStory(story("3", "2", "2"));
        assertEquals("0", KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX"));
        assertEquals("2", KeyChainUtil.get().getKeyChain("REST_STORY_APP_INDEX"));
        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "2");

        // A new age resets both indices even though neither update time changed.
        stories.saveRecommendStory(story("5", "2", "2"));
        assertEquals("0", KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX"));
        assertEquals("0", KeyChainUtil.get().getKeyChain("REST_STORY_APP_INDEX"));
        assertEquals("5", stories.getRecommendStory().age);
    }

    @Test
    public void audioNameAndExtensionComeFromTheLastPathPart() {
        // The name and extension come from the last path part only, so the dot in the folder a.b
        // is ignored. The extension keeps its leading dot, and a name without a dot has an empty
        // extension.
        assertEquals("voice", RestBgManager.INSTANCE.getAudioName("rest/a.b/voice.mp3"));
        assertEquals(".mp3", RestBgManager.INSTANCE.getAudioExtension("rest/a.b/voice.mp3"));
        assertEquals("", RestBgManager.INSTANCE.getAudioExtension("rest/voice"));
    }

    @Test
    public void nightWindowAndSecondsUntilWake() {
        Calendar now = Calendar.getInstance();
        // Seconds since midnight; for example 13:05:20 gives 13*3600 + 5*60 + 20 = 47120.
        long second = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND);
        PCKeyChainUtils.setKeyData("PC_NightRest", "1");
        PCKeyChainUtils.setKeyData("PC_WakeTime", "00:01");
        PCKeyChainUtils.setKeyData("PC_SleepTime", "23:59");
        // Wake at 00:01 is second 60 and sleep at 23:59 is second 86340. Day runs only from 61 to
        // 86339, so both boundary seconds themselves count as night.
        assertEquals(!(61 <= second && second <= 86339), provider.isNightRest());
        // 00:00 is read as 24:00, so waking at midnight leaves no day at all.
        PCKeyChainUtils.setKeyData("PC_WakeTime", "00:00");
        PCKeyChainUtils.setKeyData("PC_SleepTime", "00:00");
        assertTrue(provider.isNightRest());
        // Until wake at 24:00, the rest lasts 86400 minus the current second. The tolerance of 2
        // covers the clock moving between computing second and the call.
        assertEquals(86400 - second, provider.getRemainingRestSecond(), 2);
        PCKeyChainUtils.setKeyData("PC_NightRest", "0");
        assertFalse(provider.isNightRest());
    }

    @Test
    public void pageTypePriorityIsEyeLocalAdNightCustomDefault() throws Exception {
        File adImage = write(serverRoot.getRoot() + "/ad.png", png(Color.GREEN));
        // The ad data JSON holds the image path and its folder, both inside the served root.
        plugins.jalnorenAd.adData = "{\"image\":\"" + adImage.getPath() + "\",\"folderPath\":\"" + serverRoot.getRoot() + "\"}";
        PCKeyChainUtils.setKeyData("PC_NightRest", "1");
        PCKeyChainUtils.setKeyData("PC_WakeTime", "00:00");
        PCKeyChainUtils.setKeyData("PC_SleepTime", "00:00");
        RestBean custom = new RestBean();
        custom.setStart_time("0");
        // An end this many Unix seconds out is far past any run, so the custom window is always
        // open.
        custom.setEnd_time("9999999999");
        KeyChainUtil.get().setKeyChain("CUSTOM_REST_DATA", new Gson().toJson(custom));

        // Setting REST_START to the stored eye-rest start, read with a default of "0", is what
        // selects the eye page.
        SpUtil.putString("REST_START", PCKeyChainUtils.getValues("EYE_REST_START", "0"));
        assertEquals(provider.getTypeEye(), provider.buildRestResources(App.get()).getRestType());
        SpUtil.putString("REST_START", "1");
        assertEquals(provider.getTypeLocalAd(), provider.buildRestResources(App.get()).getRestType());
        adImage.delete();
        // With ad data still set but its image deleted, the expected type is normal, not night: an
        // ad without an image gives the default page before night rest is considered.
        assertEquals(provider.getTypeNormal(), provider.buildRestResources(App.get()).getRestType());
        plugins.jalnorenAd.adData = "";
        assertEquals(provider.getTypeNight(), provider.buildRestResources(App.get()).getRestType());
        PCKeyChainUtils.setKeyData("PC_NightRest", "0");
        // The custom page has no image yet, so it falls back to the default one.
        RestResourcesBean page = provider.buildRestResources(App.get());
        assertEquals(provider.getTypeNormal(), page.getRestType());
        // The default page carries the four restword sounds, in this order.
        assertEquals(Arrays.asList(R.raw.restword_1, R.raw.restword_2, R.raw.restword_3, R.raw.restword_4), page.getRestSoundIdList());
    }

    @Test
    public void firstRestCarriesTheNextStoryOnceAndAsksForNewStories() throws Exception {
        RecommendStoryBean bean = story("3", "1", "1");
        KeyChainUtil.get().setKeyChain("REST_RECOMMEND_STORY_DATA", new Gson().toJson(bean));
        KeyChainUtil.get().setKeyChain("REST_STORY_AUDIO_INDEX", "0");
        KeyChainUtil.get().setKeyChain("REST_STORY_APP_INDEX", "0");
        for (StoryAudioBean audio : bean.storyAudioList) {
            touch(stories.getAudioPath(audio));
        }
        touch(stories.getAppPath(bean.storyAppList.get(0)));
        plugins.adManager.restStoryOpen = true;
        plugins.adManager.restAppOpen = true;
        App.get().METADATA.putString("MARKET_CHANNELS_SORT", "1");

        // Calls the plug-in by the name "Rest" that RestTestBase registered. The next
        // buildRestResources uses what this call sets up.
        SPao.get().setPluginName("Rest").setMethod("firstToRest").call();
        RestResourcesBean page = provider.buildRestResources(App.get());

        assertEquals("a0", page.getStoryAudioBean().id);
        assertEquals("p0", page.getStoryAppBean().appKey);
        // Attaching a0 moves the audio index from 0 to 1, as getNextAudio with true does.
        assertEquals("1", KeyChainUtil.get().getKeyChain("REST_STORY_AUDIO_INDEX"));
        // A second page built straight after has no story audio, so firstToRest attaches one only
        // once.
        assertNull(provider.buildRestResources(App.get()).getStoryAudioBean());
        assertNotNull(stories.getRecommendStory());
    }
}
