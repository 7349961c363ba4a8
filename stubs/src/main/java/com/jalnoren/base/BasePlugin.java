/*
 * Empty lifecycle hooks.
 */
package com.jalnoren.base;

/**
 * Stand-in for the host's plug-in lifecycle: the host calls these on every loaded plug-in.
 */
public abstract class BasePlugin {
    public void onGameplayScene() {
    }

    public void onBackground() {
    }
}
