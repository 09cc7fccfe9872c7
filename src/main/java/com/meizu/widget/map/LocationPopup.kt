/*
 * A map marker view made of a bubble image with a device image inside it, inflated from
 * location_popup into this frame. applySelectedState swaps the bubble drawable and resizes and
 * shifts the device image between two sets of dimensions read once at construction. setDevice
 * loads the device's picture into the same image.
 */
package com.meizu.widget.map

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.meizu.flyme.find.R
import com.meizu.flyme.find.device.Device

class LocationPopup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Lazy because property initializers run before the init block inflates the layout, so the
     * lookup waits until first use, after inflation.
     */
    private val bubbleImgLazy = lazy { findViewById<ImageView>(R.id.bubble) }
    private val deviceImgLazy = lazy { findViewById<ImageView>(R.id.device) }

    private val bubbleImg: ImageView by bubbleImgLazy
    private val deviceImg: ImageView by deviceImgLazy

    private val selectedDeviceSize = context.resources.getDimensionPixelSize(R.dimen.location_popup_device_size_selected)
    private val unselectedDeviceSize = context.resources.getDimensionPixelSize(R.dimen.location_popup_device_size_unselected)
    private val selectedMarginTop = context.resources.getDimensionPixelSize(R.dimen.location_popup_device_margin_top_selected)
    private val unselectedMarginTop = context.resources.getDimensionPixelSize(R.dimen.location_popup_device_margin_top_unselected)

    @JvmOverloads
    fun applySelectedState(selected: Boolean = false) {
        bubbleImg.setImageResource(if (selected) R.drawable.bubble_selected else R.drawable.bubble_unselected)

        val size = if (selected) selectedDeviceSize else unselectedDeviceSize
        val topMargin = if (selected) selectedMarginTop else unselectedMarginTop
        // The cast requires the device image's params to be FrameLayout.LayoutParams; assigning
        // them back makes the view lay out again with the new size and margin.
        deviceImg.layoutParams = (deviceImg.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = size
            this.height = size
            this.topMargin = topMargin
        }
    }

    init {
        inflate(context, R.layout.location_popup, this)
        elevation = 10F
    }

    fun setDevice(device: Device) {
        // Glide shows defaultIconRes until the image from deviceModelUrl has loaded.
        Glide.with(context).load(device.deviceModelUrl).placeholder(device.defaultIconRes).into(deviceImg)
    }
}
