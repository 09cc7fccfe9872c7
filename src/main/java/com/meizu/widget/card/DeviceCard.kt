/*
 * A card must supply its title bar, its view, a handler, and the bind and refresh steps; every
 * other callback has an empty default.
 */
package com.meizu.widget.card

import android.content.Intent
import android.os.Handler
import android.view.View

/** A device's operation card, as the card container and the host screen drive it. */
interface DeviceCard<T> {
    /**
     * This may be null when the card has no title bar.
     */
    fun getTitleBar(): View?

    val view: View

    fun setHandler(handler: Handler)

    fun bindDevice(device: T, mobProperties: Map<String, String>)

    fun refreshDevice(device: T, mobProperties: Map<String, String>)

    fun updateDevice(device: T) {}

    fun updateOperateLayer(device: T) {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onDestroy() {}

    /** A command was sent (cmd). */
    fun onVisibilityChanged(cmd: Int) {}

    /** A push broadcast for the device arrived. */
    fun onNewIntent(intent: Intent) {}

    /** A command failed (cmd). */
    fun onStateChanged(cmd: Int) {}
}

/**
 * Another name for the same type, so the two are interchangeable.
 */
typealias DeviceOperateCard<T> = DeviceCard<T>
