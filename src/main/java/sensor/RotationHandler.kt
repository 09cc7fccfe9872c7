/*
 * Rotates a view by the negated compass heading from a PdrSensor, so that its top stays toward
 * north; start and stop pass straight to the sensor.
 */
package sensor

import android.view.View

/**
 * Turns a view against the phone's heading, so that its top keeps pointing north.
 */
class RotationHandler(private val view: View) {
    private val sensor = PdrSensor(view.context).apply {
        // Applied through view.post on the UI thread. A heading of 90 degrees (facing east) turns
        // the view by -90.
        setListener { azimuth -> view.post { view.rotation = -azimuth } }
    }

    fun start() = sensor.start()

    fun stop() = sensor.stop()
}
