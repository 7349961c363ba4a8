/*
 * Single-method callback that implementers use to react when finishing is signalled.
 */
package com.jalnoren.plugin.rest.svga

interface SvgaCallback {
    fun onFinish()
}
