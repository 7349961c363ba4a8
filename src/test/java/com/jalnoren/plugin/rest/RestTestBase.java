/*
 * Sets up the host for every rest test under Robolectric. Before each test it empties the plug-in
 * registry, registers StandInPlugins and the rest plug-in under "Rest", clears the recorded
 * analytics, makes every media source report 300 ms with no preparation delay, clears the
 * rest-data request flag, and starts a folder server whose URL goes into the jalnoren.server
 * property. After each test the server is stopped. Subclass @Before methods run after startHost,
 * so they can rely on this state. The helpers write files, draw PNGs and pump the main looper
 * while waiting for background replies.
 */
package com.jalnoren.plugin.rest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugins.StandInPlugins;
import com.jalnoren.server.FolderServer;
import com.jalnoren.umeng.UmengAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Registers the stand-in plug-ins as the host does and serves a folder as the maker's server. */
@RunWith(RobolectricTestRunner.class)
public abstract class RestTestBase {

    @Rule
    public TemporaryFolder serverRoot = new TemporaryFolder();

    protected StandInPlugins plugins;
    protected FolderServer server;

    @Before
    public void startHost() throws Exception {
        // Emptying the registry first stops plug-ins from an earlier test from staying registered
        // next to the new ones.
        PluginManager.get().clear();
        plugins = new StandInPlugins().register();
        PluginManager.get().register("Rest", new RestPaoManager());
        UmengAnalytics.get().events.clear();
        AiolosAnalytics.get().events.clear();
        App.writeSDCard = true;
        // Robolectric's MediaInfo takes a duration and a preparation delay, so every source
        // prepares at once and lasts 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        resetRestRequest();
        server = FolderServer.start(serverRoot.getRoot());
        System.setProperty("jalnoren.server", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A rest-data request still out from an earlier test would hold back this test's request. */
    protected static void resetRestRequest() throws Exception {
        // Reads the private field isRequesting on the RestBgManager singleton. Renaming that field
        // makes this throw NoSuchFieldException and fails every test.
        java.lang.reflect.Field requesting = com.jalnoren.plugin.rest.media.RestBgManager.class.getDeclaredField("isRequesting");
        requesting.setAccessible(true);
        requesting.set(com.jalnoren.plugin.rest.media.RestBgManager.INSTANCE, false);
    }

    /** An 8x8 PNG of one colour. */
    protected static byte[] png(int color) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Writes a file, with its folders. */
    protected static File write(String path, byte[] content) throws Exception {
        File file = new File(path);
        // The path must have a parent folder. mkdirs does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** Puts a file on the replacement server. */
    protected void serve(String path, String content) throws Exception {
        serve(path, content.getBytes(StandardCharsets.UTF_8));
    }

    protected void serve(String path, byte[] content) throws Exception {
        // The path is relative to the server root; for example, serve("rest/a.json", ...) writes
        // to <root>/rest/a.json.
        write(new File(serverRoot.getRoot(), path).getPath(), content);
    }

    /** Runs the main looper until the condition holds, as background replies arrive. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline, checked every 20 ms. Each pass first runs the tasks queued on the
        // main looper, so callbacks posted by background work can change the condition.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the deadline, so a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
