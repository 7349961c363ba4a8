/*
 * A singleton Runnable whose run asks the ad bridge to show a banner, passing 2.
 */
package com.jalnoren.plugin.rest.activity

import com.jalnoren.plugin.rest.PluginCalls

object RestDismissRunnable : Runnable {
    override fun run() {
        PluginCalls.AdManagerBridge.showBanner(2)
    }
}
