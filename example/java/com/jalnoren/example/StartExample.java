/*
 * Runs the whole rest flow once under Robolectric as a single test. A local folder server supplies
 * the replies, and the host's plug-ins and the rest plug-in are registered with a 300-second
 * timer. A gameplay scene then starts the background downloads, and afterwards the rest page is
 * opened. The downloads finish asynchronously, so the test polls the main looper until the
 * background image, the voice file and the eye video all exist, or until ten seconds pass. Each
 * numbered line printed reports what a step left behind: stored keychain values, downloaded files,
 * and the page's background, countdown and sound index.
 */
package com.jalnoren.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.rest.PluginLifecycleRest;
import com.jalnoren.plugin.rest.R;
import com.jalnoren.plugin.rest.RestPaoManager;
import com.jalnoren.plugin.rest.activity.RestActivity;
import com.jalnoren.plugin.rest.media.EyeVideoManager;
import com.jalnoren.plugins.StandInPlugins;
import com.jalnoren.server.FolderServer;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.PCKeyChainUtils;
import com.jalnoren.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

/**
 * The start: does the host's part (serves the sample folder as the maker's server, loads the
 * stand-in plug-ins and this one), tells the plug-in a gameplay scene began, then opens the rest
 * page, printing what each step produced.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // The served folder comes from the example.server property, defaulting to example/server
        // under the working directory. Setting jalnoren.server next is what sends the plug-in's
        // later requests to this folder, so it must happen before any plug-in call.
        FolderServer server = FolderServer.start(new File(System.getProperty("example.server", "example/server")));
        System.setProperty("jalnoren.server", server.getUrl());
        System.out.println("1. server " + server.getUrl());

        // Robolectric plays no sound: each clip it is given lasts two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        StandInPlugins plugins = new StandInPlugins().register();
        // residualRestTime counts seconds: 300 makes the page's countdown read 00:05:00 in step 4.
        plugins.timer.residualRestTime = 300;
        // Registered under "Rest", the name that SPao calls use to reach this plug-in's methods.
        PluginManager.get().register("Rest", new RestPaoManager());
        // A live host activity is made current before any plug-in call, as BackgroundJobsTest also
        // does before each test.
        App.get().curActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A non-zero REST_START marks a rest in progress; the page tests show it reset to "0" when
        // the rest ends.
        SpUtil.putString("REST_START", String.valueOf(System.currentTimeMillis()));
        // The parent centre's setting: night rest is off, so the page is the daytime one at any hour.
        PCKeyChainUtils.setKeyData("PC_NightRest", "0");
        System.out.println("2. plug-ins loaded: Verify Timer Alarm AdManager JalnorenAd ParentCenter PayView Rest");

        new PluginLifecycleRest().onGameplayScene();
        File background = new File(C.Path.REST_RESOURCES_PATH, "customRestBg.png");
        File voice = new File(C.Path.REST_RESOURCES_PATH, "voice.mp3");
        // Replies are posted back to the main thread, so the loop idles the main looper and sleeps
        // 20 ms between checks. It ends when all three files are present or after ten seconds,
        // whichever comes first, and the steps below print whatever state was reached.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && !(background.exists() && voice.exists() && !EyeVideoManager.INSTANCE.getVideoPath().isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("3. onGameplayScene stored CUSTOM_REST_DATA = " + KeyChainUtil.get().getKeyChain("CUSTOM_REST_DATA"));
        System.out.println("   downloaded " + Arrays.asList(background.getName() + " " + background.exists(),
                voice.getName() + " " + voice.exists()));
        System.out.println("   stored EYE_VIDEO_NAME = " + KeyChainUtil.get().getKeyChain("EYE_VIDEO_NAME")
                + ", eye video at " + EyeVideoManager.INSTANCE.getVideoPath());

        // The page is built only after the downloads. The extra idle runs what its setup posted,
        // such as the first countdown text and the first rest word.
        RestActivity page = Robolectric.buildActivity(RestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Pixel (1,1) of the shown bitmap is compared with the decoded default background, so the
        // printed flag is true only when the default daytime image is on screen.
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
        Bitmap defaultBackground = BitmapFactory.decodeResource(page.getResources(), R.mipmap.with_local_rest_bg);
        // The first recorded analytics event names the kind of page that opened.
        System.out.println("4. RestActivity opened: page " + UmengAnalytics.get().events.get(0)
                + ", background with_local_rest_bg " + (shown.getPixel(1, 1) == defaultBackground.getPixel(1, 1))
                + ", countdown " + ((TextView) page.findViewById(R.id.tv_rest_time)).getText()
                + ", playing restword_" + PCKeyChainUtils.getValues("REST_SOUND_POSITION", "0"));
        // Stopping the server frees its port once everything has been printed.
        server.stop();
    }
}
