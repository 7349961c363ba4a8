package com.jalnoren.utils;

import android.util.Log;

/**
 * Replacement for the host's log helper.
 */
public class LogUtil {
    private static final String TAG = "Rest";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void t(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
