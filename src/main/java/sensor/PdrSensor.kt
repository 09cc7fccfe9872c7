/*
 * Produces the phone's compass heading for a listener. start subscribes to the rotation vector, or
 * to the accelerometer and magnetometer when that sensor is missing. Each event fills a rotation
 * matrix that getOrientation turns into an azimuth in radians, and toAzimuth converts that to
 * degrees in [0, 360). start registers only once until stop. With a null context there is no
 * sensor manager and nothing is ever reported.
 */
package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Compass: the phone's heading in degrees [0, 360) from the rotation vector sensor, or from the
 * accelerometer and magnetometer where there is none.
 */
class PdrSensor(context: Context?) : SensorEventListener {
    fun interface PdrSensorListener {
        fun onNewAzimuth(azimuth: Float)
    }

    /**
     * Null when the context is null, in which case start and stop do nothing with sensors.
     */
    private val sensorManager =
        context?.applicationContext?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private var listener: PdrSensorListener? = null
    private var started = false
    private val rotation = FloatArray(9)
    private val orientation = FloatArray(3)
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    fun setListener(listener: PdrSensorListener?) {
        this.listener = listener
    }

    fun start() {
        val sm = sensorManager ?: return
        // Guards against registering twice, which would deliver each reading twice.
        if (started) return
        started = true
        val vector = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (vector != null) {
            sm.registerListener(this, vector, SensorManager.SENSOR_DELAY_UI)
        } else {
            // The fallback needs both sensors; with either one missing, fromAccMag never succeeds
            // and no heading is reported.
            sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
            sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
    }

    fun stop() {
        started = false
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> SensorManager.getRotationMatrixFromVector(rotation, event.values)
            // Readings are copied, because the event's array may be reused. No heading is sent
            // until both readings exist and form a valid matrix.
            Sensor.TYPE_ACCELEROMETER -> { gravity = event.values.clone(); if (!fromAccMag()) return }
            Sensor.TYPE_MAGNETIC_FIELD -> { geomagnetic = event.values.clone(); if (!fromAccMag()) return }
            else -> return
        }
        // orientation[0] is the azimuth in radians, in the range -π to π.
        SensorManager.getOrientation(rotation, orientation)
        listener?.onNewAzimuth(toAzimuth(orientation[0]))
    }

    /**
     * Fails while either reading is missing, or when getRotationMatrix rejects the pair; the event
     * is then skipped.
     */
    private fun fromAccMag(): Boolean {
        val g = gravity ?: return false
        val m = geomagnetic ?: return false
        return SensorManager.getRotationMatrix(rotation, null, g, m)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        @JvmStatic
        fun toAzimuth(radians: Float): Float = ((Math.toDegrees(radians.toDouble()) + 360.0) % 360.0).toFloat()
    }
}
