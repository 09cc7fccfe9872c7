package util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

/**
 * What this phone can do for the parking guide, and the switches stored for it.
 */
object DeviceCapability {
    private const val PREFS = "device_capability"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The car's recorded location list leads the guide when this switch is on. */
    @JvmStatic
    fun supportsCarLocationList(context: Context?): Boolean =
        context != null && prefs(context).getBoolean("car_location_list", false)

    /** The other (non-parking) location leads the guide when this switch is on. */
    @JvmStatic
    fun supportsOtherLocation(context: Context?): Boolean =
        context != null && prefs(context).getBoolean("other_location", false)

    /** Dead reckoning needs a step detector and a rotation vector sensor. */
    @JvmStatic
    fun supportsPdr(context: Context?): Boolean {
        val sm = context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return false
        return sm.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null &&
                sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
    }
}
