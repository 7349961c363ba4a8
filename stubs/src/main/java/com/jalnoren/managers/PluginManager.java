package com.jalnoren.managers;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's plug-in manager: the registry of loaded plug-ins by name. The host (or a
 * test, or the start example) registers each plug-in object; SPao calls into them.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();
    private final Map<String, Object> plugins = new HashMap<>();
    /** Activity results handed to the host, as "requestCode,resultCode". */
    public final List<String> activityResults = new ArrayList<>();

    public static PluginManager get() {
        return INSTANCE;
    }

    public synchronized void register(String name, Object plugin) {
        plugins.put(name, plugin);
    }

    public synchronized void clear() {
        plugins.clear();
        activityResults.clear();
    }

    public synchronized Object getPlugin(String name) {
        return plugins.get(name);
    }

    public synchronized boolean checkPluginIsExist(String name) {
        return plugins.containsKey(name);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityResults.add(requestCode + "," + resultCode);
    }
}
