package com.qihoo360.replugin.loader.a;

import android.app.Activity;

/**
 * Stand-in for the plug-in framework's activity base; the host's loader is not rebuilt here.
 */
public class PluginActivity extends Activity {
}
