/*
 * Drives the rest plug-in's screens under Robolectric and moves the main looper's clock by hand to
 * run timers and animations. It covers the close dialog's countdown, buttons and setup link, the
 * eye video's playback, saved position and analytics, StoryAppView's entrance animation and
 * particles, MaskPierceView's drawing, the base activity's bookkeeping in App and PluginManager,
 * the international screen-timeout handling and AnalysisBuilder's tracking lists. Results are read
 * from shadows, from the recording analytics and from the plug-ins that RestTestBase registered.
 */
package com.jalnoren.plugin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.rest.activity.EyeActivity;
import com.jalnoren.plugin.rest.activity.RestDialogActivity;
import com.jalnoren.plugin.rest.analysis.AnalysisBuilder;
import com.jalnoren.plugin.rest.view.MaskPierceView;
import com.jalnoren.plugin.rest.view.StoryAppView;
import com.jalnoren.plugin.rest.view.particle.ParticleField;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.widgets.BBVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class ScreensTest extends RestTestBase {

    private static void idle(Duration duration) {
        // Moves the looper clock forward by the duration and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void closeDialogCountsDownAndClosesItselfWithOk() {
        RestDialogActivity dialog = Robolectric.buildActivity(RestDialogActivity.class).setup().get();
        TextView countdown = dialog.findViewById(R.id.tv_countdown);
        idle(Duration.ofSeconds(1));
        assertEquals("(9s)", countdown.getText().toString());
        idle(Duration.ofSeconds(8));
        assertFalse(dialog.isFinishing());
        idle(Duration.ofSeconds(3));
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void closeDialogButtonsAndBackCloseWithOk() {
        // Both the close icon and the layout around it must close the dialog with RESULT_OK.
        for (int id : new int[]{R.id.iv_rest_close, R.id.rel_rest_close}) {
            RestDialogActivity dialog = Robolectric.buildActivity(RestDialogActivity.class).setup().get();
            dialog.findViewById(id).performClick();
            assertTrue(dialog.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        }
        RestDialogActivity dialog = Robolectric.buildActivity(RestDialogActivity.class).setup().get();
        // Back also ends with RESULT_OK.
        dialog.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void closeDialogSetupOpensTheParentCenterMenu() {
        RestDialogActivity dialog = Robolectric.buildActivity(RestDialogActivity.class).setup().get();
        dialog.findViewById(R.id.img_setup_rest).performClick();
        // The first call recorded by the parentCenter plug-in carries JSON with fromKind "2" and
        // changeMenu true.
        String call = plugins.parentCenter.calls.get(0);
        assertTrue(call, call.startsWith("showParentCenterJson,{\"fromKind\":\"2\""));
        assertTrue(call, call.contains("\"changeMenu\":true"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void eyeVideoPlaysTheGivenFileKeepsItsPlaceAndClosesAtTheEnd() throws Exception {
        File video = serverRoot.newFile("eye.mp4");
        Intent intent = new Intent(App.get(), EyeActivity.class).putExtra("videoPath", video.getPath());
        ActivityController<EyeActivity> controller = Robolectric.buildActivity(EyeActivity.class, intent).setup();
        EyeActivity activity = controller.get();
        BBVideoView videoView = activity.findViewById(R.id.video_eye);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoURIString());
        assertTrue(UmengAnalytics.get().events.contains("ac78baa73364457fbc534a5daebcf5c9|播放"));

        // The position is saved on pause, so the seek to 0 while paused is undone on resume and
        // playback returns to 1500 ms.
        videoView.seekTo(1500);
        controller.pause();
        videoView.seekTo(0);
        controller.resume();
        assertEquals(1500, videoView.getCurrentPosition());

        // The completion listener is called directly, with no player, and the activity still
        // finishes.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        assertTrue(UmengAnalytics.get().events.contains("ac78baa73364457fbc534a5daebcf5c9|自动关闭"));

        // A fresh activity checks the close button apart from the completion path.
        EyeActivity closed = Robolectric.buildActivity(EyeActivity.class, intent).setup().get();
        closed.findViewById(R.id.img_close).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void storyAppViewAnimatesInThenParksTheAppAndStartsParticles() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File image = write(serverRoot.getRoot() + "/app.png", png(Color.BLUE));
        boolean[] clicked = {false};
        StoryAppView view = new StoryAppView(host, image, v -> clicked[0] = true);
        host.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View background = view.findViewById(R.id.view_bg);
        assertTrue(background.hasOnClickListeners());
        idle(Duration.ofSeconds(3));

        View app = view.findViewById(R.id.img_app);
        View placeholder = view.findViewById(R.id.img_app_placeholder);
        // The expected scale is the placeholder width over the icon width; for example, 120 px
        // over 200 px gives 0.6.
        assertEquals(placeholder.getWidth() / (float) app.getWidth(), app.getScaleX(), 0.01f);
        assertEquals(1f, view.findViewById(R.id.img_app_bg).getAlpha(), 0.01f);
        assertEquals(View.GONE, background.getVisibility());
        RelativeLayout particles = view.findViewById(R.id.rel_particle);
        assertTrue(particles.getChildAt(0) instanceof ParticleField);
        // A click on the parked icon reaches the listener given to the constructor.
        app.performClick();
        assertTrue(clicked[0]);

        view.stopParticles();
        assertEquals(0, particles.getChildCount());
        // Inflated from XML, the view has no image file and shows an empty icon.
        new StoryAppView(host, Robolectric.buildAttributeSet().build());
    }

    @Test
    public void maskPierceViewDrawsAGreyFrameAroundASeeThroughHole() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MaskPierceView mask = new MaskPierceView(host);
        FrameLayout frame = new FrameLayout(host);
        frame.addView(mask, new FrameLayout.LayoutParams(400, 300));
        host.setContentView(frame);
        // Lays the view out at once, so draw has its size without waiting for a looper pass.
        mask.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mask.draw(canvas);
        assertEquals(0xffe7e7e7, bitmap.getPixel(1, 150));
        assertEquals(0, Color.alpha(bitmap.getPixel(200, 150)));
    }

    @Test
    public void baseActivityRegistersWithTheHostAndForwardsResults() {
        ActivityController<RestDialogActivity> controller = Robolectric.buildActivity(RestDialogActivity.class).setup();
        RestDialogActivity activity = controller.get();
        assertEquals(activity, App.get().curActivity);
        assertTrue(App.get().activityList.contains(activity));
        assertEquals(1, App.get().curShowActNum);

        // The result passes to PluginManager as "requestCode,resultCode". It also opens the pay
        // view with the Banner-entrance source.
        shadowOf(activity).callOnActivityResult(8410, 1, null);
        assertEquals("8410,1", PluginManager.get().activityResults.get(0));
        assertTrue(plugins.payView.calls.contains("showPayActivity,Banner入口"));

        controller.pause().stop().destroy();
        assertEquals(0, App.get().curShowActNum);
        assertFalse(App.get().activityList.contains(activity));
    }

    @Test
    public void internationalBuildSavesAndRestoresTheScreenTimeout() {
        App.get().METADATA.putBoolean("INTERNATIONAL", true);
        shadowOf(App.get()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        Settings.System.putInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ActivityController<RestDialogActivity> controller = Robolectric.buildActivity(RestDialogActivity.class).setup();
        assertEquals(60000, SpUtil.getInt("USER_TIMEOUT", 0));
        assertEquals(300000, Settings.System.getInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        controller.pause();
        assertEquals(60000, Settings.System.getInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void analysisListsPairStatusesWithTheirTags() {
        List<AnalysisBean> download = AnalysisBuilder.buildDownloadAnalysis();
        assertEquals(4, download.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i + 1), download.get(i).status);
            assertEquals("1", download.get(i).apiTag);
        }
        OpenAppBean bean = new OpenAppBean("url", "key", "name");
        bean.adId = "ad7";
        List<AnalysisBean> ad = AnalysisBuilder.buildAdAnalysis(bean);
        assertEquals(8, ad.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(String.valueOf(i / 2 + 1), ad.get(i).status);
            assertEquals(i % 2 == 0 ? "1" : "3", ad.get(i).apiTag);
            assertEquals("ad7", ad.get(i).str2);
        }
        assertEquals(ad.get(2).str1, ad.get(3).str1);
        assertFalse(ad.get(0).str1.equals(ad.get(2).str1));
    }
}
