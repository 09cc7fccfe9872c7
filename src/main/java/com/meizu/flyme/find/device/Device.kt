/*
 * Sets the contract that every card-backed bound device meets: its name, its location and binding
 * fields, a derived state, a sort key, the card class to build, a fallback icon and an isEmpty
 * test. Being Parcelable, any Device can travel in an intent or a bundle.
 */
package com.meizu.flyme.find.device

import android.os.Parcelable
import w6.DeviceState

/**
 * A bound device shown with a card: a Phone or a Car. The card class is the one
 * DeviceCardContainer builds for it.
 */
interface Device : Parcelable {
    val name: String
    var deviceModelUrl: String
    var latitude: Double
    var longitude: Double
    var locateTime: Long
    var bindTime: Long
    var deviceId: String
    var distance: Int
    var detailLocation: String
    var shortLocation: String
    val state: DeviceState
    val sort: Long
    val cardViewClazz: Class<*>
    val defaultIconRes: Int
    val realDeviceImageUrl: String

    fun isEmpty(): Boolean
}
