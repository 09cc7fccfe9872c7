/*
 * Shows one device card at a time, chosen by the runtime class of the device being displayed.
 * Cards are built reflectively from each device's card view class and cached per class, and the
 * constructor fills the cache for Phone and Car. updateDevice swaps the cached card into this
 * layout, gives it the custom handler and asks it to refresh, so a device's class must already be
 * cached before updateDevice can show it.
 */
package com.meizu.widget.card

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.device.Device
import com.meizu.flyme.find.device.Phone

class DeviceCardContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {

    /**
     * Keyed by exact runtime class, so a subclass of Phone gets its own entry rather than sharing
     * the Phone card.
     */
    private val cardContainers = HashMap<Class<Device>, DeviceOperateCard<Device>>()
    private val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    var customHandler: Handler? = null
    var currentCard: DeviceOperateCard<*>? = null
        private set

    init {
        // This instance is built with the layout's attrs and is never put in cardContainers, so
        // allCard does not return it; the first successful updateDevice replaces it.
        currentCard = PhoneOperateCard(context, attrs)
        this.createCard(Phone())
        this.createCard(Car())
    }

    /** Returns the cached card for the device's class, creating and caching it reflectively if absent. */
    @Suppress("UNCHECKED_CAST")
    private fun createCard(device: Device): DeviceOperateCard<Device> =
            cardContainers[device.javaClass]
                    ?: (device.cardViewClazz
                            .getConstructor(Context::class.java, AttributeSet::class.java)
                            .newInstance(context, null) as DeviceOperateCard<Device>)
                            .apply {
                                cardContainers[device.javaClass] = this
                            }

    @Suppress("UNCHECKED_CAST")
    fun <T : Device> getDeviceCard(device: Device): DeviceOperateCard<T> =
            (cardContainers[device.javaClass]
                    ?: createCard(device).apply { cardContainers[device.javaClass] = this })
                    as DeviceOperateCard<T>

    val allCard: List<DeviceOperateCard<*>>
        get() {
            return cardContainers.values.toList()
        }

    fun updateDevice(device: Device?,
                     mobProperties: Map<String, String>) {
        if (device == null) {
            return
        }

        val addedCard = cardContainers[device.javaClass]
        // An uncached class is logged and skipped, leaving the shown view and currentCard as they
        // were.
        if (addedCard == null) {
            Log.e(TAG,
                    "[updateDevice] device container has not been added to container!")
            return
        }

        currentCard = addedCard

        customHandler?.let {
            addedCard.setHandler(it)
        }

        // Clearing first leaves exactly one card attached at a time.
        removeAllViews()
        addView(addedCard.view, layoutParams)

        addedCard.refreshDevice(device = device, mobProperties = mobProperties)
    }

    companion object {
        private const val TAG = "DeviceCardContainer"
    }
}
