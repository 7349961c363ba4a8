/*
 * Keeps host state in one static instance set in onCreate and copies manifest metadata into
 * METADATA. PhoneConf compares the screen's long-to-short ratio with 1920x1080: for a 2400x1080
 * screen, the ratio is about 2.22 and the side margin (2400-1920)/2 = 240 units.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host app's Application: the state the plug-in reads from its host.
 */
public class App extends Application {

    private static App instance;
    /** Whether the host may write to external storage; the key-chain store is used then. */
    public static boolean writeSDCard = true;

    public Bundle METADATA = new Bundle();
    public String channel = "";
    public long lastTime;
    public Activity curActivity;
    public int curShowActNum;
    public final List<Activity> activityList = new ArrayList<>();

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                METADATA.putAll(info.metaData);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static PhoneConf getPhoneConf() {
        return new PhoneConf(instance.getResources().getDisplayMetrics());
    }

    /**
     * The screen against the 1920x1080 design: its width to height ratio, and the margin in design
     * units that keeps the design's ratio on a wider or a taller screen.
     */
    public static class PhoneConf {
        private final float ratio;
        private final float marginLRUnit;
        private final float marginTBUnit;

        PhoneConf(DisplayMetrics metrics) {
            float width = Math.max(metrics.widthPixels, metrics.heightPixels);
            float height = Math.min(metrics.widthPixels, metrics.heightPixels);
            ratio = width / height;
            float designRatio = 1920f / 1080f;
            marginLRUnit = ratio > designRatio ? (1080f * ratio - 1920f) / 2 : 0;
            marginTBUnit = ratio < designRatio ? (1920f / ratio - 1080f) / 2 : 0;
        }

        public float getRatio() {
            return ratio;
        }

        public float getMarginLRUnit() {
            return marginLRUnit;
        }

        public float getMarginTBUnit() {
            return marginTBUnit;
        }
    }
}
