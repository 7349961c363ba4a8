package com.jalnoren.utils;

import android.os.Environment;

/**
 * Replacement for the host's external storage helper.
 */
public class SDCardUtil {
    /** The external storage root, ending in "/". */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
