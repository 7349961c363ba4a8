package com.jalnoren.plugin.rest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jalnoren.plugin.rest.activity.RestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class RestActivityTest extends RestTestBase {

    @Test
    public void defaultPageCountsDownFromTheTimer() {
        plugins.timer.residualRestTime = 9;
        com.jalnoren.utils.SpUtil.putString("REST_START", "1");
        ActivityController<RestActivity> controller = Robolectric.buildActivity(RestActivity.class).setup();
        RestActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Bitmap bg = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
        System.out.println("MODE " + org.robolectric.annotation.GraphicsMode.class + " px=" + Integer.toHexString(bg.getPixel(1, 1)) + " size " + bg.getWidth() + "x" + bg.getHeight());
        assertEquals("00:00:09", ((TextView) activity.findViewById(R.id.tv_rest_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:08", ((TextView) activity.findViewById(R.id.tv_rest_time)).getText().toString());
    }
}
