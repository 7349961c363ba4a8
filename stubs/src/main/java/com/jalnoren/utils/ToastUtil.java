package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Replacement for the host's toast helper.
 */
public class ToastUtil {
    public static void showToastShort(String text) {
        Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show();
    }
}
