/*
 * Custom View that turns a target offset into an azimuth and a distance for the attached
 * PdrEventCallback. updateEndPoint computes the azimuth in degrees, which is reported only for
 * locateType 1. While firstInitDistance is true, it also reports a scaled distance, then redraws.
 * attachListener sets the callback and creates and starts the RotationHandler. A self-reposting
 * message 4096 on a main-looper handler redraws every 200 ms until the view is detached.
 */
package com.meizu.flyme.pdr.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import pdr.PdrEventCallback
import helper.TraceLogger
import sensor.RotationHandler
import java.util.LinkedList
import kotlin.math.atan2
import kotlin.math.sqrt

class PathView(context: Context, set: AttributeSet?) : View(context, set), Handler.Callback {

    private var scale = 1.0f
    private var running = true

    var pdrListener: PdrEventCallback? = null
    var firstInitDistance = true
    private var points = LinkedList<Pair<Float, Float>>()
    private var currentAngle = noValue

    private val handler: Handler = Handler(Looper.getMainLooper(), this)

    private val rotationHandlerLazy: Lazy<RotationHandler> = lazy { RotationHandler(this) }
    var endPointAzimuth: Float = 0F

    var distance: Int = 0

    fun reset() {
        points.clear()
        scale = 1.0f
        running = true
    }

    fun attachListener(listener: PdrEventCallback) {
        pdrListener = listener
        rotationHandlerLazy.value.start() //启动方向传感器
    }

    fun updateEndPoint(toX: Float, toY: Float, locateType: Int) {
        //计算角度
        TraceLogger.log(
            "pdrAnchorView",
            "toX = $toX" + " | toY = $toY"
        )
        // Measures the angle from the negative x axis and converts radians to degrees, e.g. toX =
        // -1, toY = 1 gives atan2(1, 1) = 45.
        val realAngle =
            atan2(toY.toDouble(), -toX.toDouble()).toFloat() * 360.0f / (2.0f * Math.PI).toFloat()
        var resultAngle = realAngle
        // Shifts negative angles into 0..360, e.g. -90 becomes 270.
        if (realAngle < 0.0f) {
            resultAngle += 360.0f
        }
        endPointAzimuth = resultAngle
        TraceLogger.log(
            "azimuth", "endPointAzimuth = $endPointAzimuth "
        )

        Log.d(
            "pdrAnchorall",
            "realAngle = $realAngle | resultAngle = $endPointAzimuth"
        )
        // An azimuth of exactly 0 is not reported.
        if (locateType == 1 && endPointAzimuth > 0.0f) {
            pdrListener?.onAzimuth(endPointAzimuth)
        }
        if (firstInitDistance) {
            // Euclidean length times 25, truncated toward zero, e.g. toX = 3, toY = 4 gives 125.
            distance = (sqrt((toX * toX + toY * toY).toDouble()) * 25).toInt()
            TraceLogger.log(
                "pdrdistance",
                "toRSSIXY   | distance = $distance" + "   | toX = $toX" + " | toY = $toY"
            )
            pdrListener?.onDistance(distance)
        }
        invalidate()
    }

    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            // Each 4096 message posts the next one, so the redraw loop continues until
            // removeMessages runs on detach.
            4096 -> {
                val pendingMsg = Message.obtain()
                pendingMsg.what = 4096
                handler.sendMessageDelayed(pendingMsg, 200L)

                invalidate()

                true
            }
            else -> false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The isInitialized check avoids creating a RotationHandler only to stop it.
        if (rotationHandlerLazy.isInitialized()) {
            rotationHandlerLazy.value.stop()
        }
        handler.removeMessages(4096)
    }

    companion object {
        private const val noValue = Float.MIN_VALUE
    }

}
