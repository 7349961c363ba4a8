package com.jalnoren.plugins;

import com.jalnoren.managers.PluginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the host's plug-in bus: calls the named method, with its params, on the object
 * registered under the plug-in name, and returns its result (null when no such plug-in is loaded).
 */
public class SPao {

    private String pluginName;
    private String method;
    private Object[] params = new Object[0];

    public static SPao get() {
        return new SPao();
    }

    public SPao setPluginName(String pluginName) {
        this.pluginName = pluginName;
        return this;
    }

    public SPao setMethod(String method) {
        this.method = method;
        return this;
    }

    public SPao setParam(Object... params) {
        this.params = params == null ? new Object[0] : params;
        return this;
    }

    public Object call() {
        Object plugin = PluginManager.get().getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        for (Method candidate : plugin.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == params.length) {
                try {
                    return candidate.invoke(plugin, params);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        throw new IllegalArgumentException(pluginName + " has no method " + method + " taking " + params.length);
    }
}
