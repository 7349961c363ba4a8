package com.jalnoren.utils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

import java.io.File;

/**
 * Replacement for the host's package helper. The build flavour (super app, international) comes
 * from the host's meta-data.
 */
public class ApkUtil {

    public static boolean isInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the host has already downloaded the app's package. */
    public static boolean isDownloaded(String packageName) {
        return new File(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/apk/" + packageName + ".apk").exists();
    }

    public static boolean isSuperApp() {
        return App.get().METADATA.getBoolean("SUPER_APP", false);
    }

    public static boolean isInternationalApp() {
        return App.get().METADATA.getBoolean("INTERNATIONAL", false);
    }
}
