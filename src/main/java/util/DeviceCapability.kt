/*
 * Answers the parking guide's questions about this phone. PDR support comes from the sensor
 * service. The other switches and consents are booleans in one private preferences file and read
 * false until set. The setters write with apply, and the app policy consent goes to AppPrefs
 * instead of this file.
 */
package util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.meizu.flyme.find.util.AppPrefs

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
        // A null context, or a missing sensor service, means no dead reckoning.
        val sm = context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return false
        // Both sensors must exist; if either is missing, dead reckoning is off.
        return sm.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null &&
                sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
    }

    @JvmStatic
    fun isTestCarOpen(context: Context): Boolean = prefs(context).getBoolean("test_car_open", false)

    @JvmStatic
    fun setTestCarOpen(context: Context, open: Boolean) {
        // apply returns before the write reaches disk, but reads in this process see the new value
        // at once.
        prefs(context).edit().putBoolean("test_car_open", open).apply()
    }

    /** The walking guide hands over to GPS when this switch is on. */
    @JvmStatic
    fun isPdrToGps(context: Context): Boolean = prefs(context).getBoolean("pdr_to_gps", false)

    @JvmStatic
    fun setPdrToGps(context: Context, open: Boolean) {
        prefs(context).edit().putBoolean("pdr_to_gps", open).apply()
    }

    /** Consent to the vehicle finder's privacy policy ("fvpp"). */
    @JvmStatic
    fun isFvppAccepted(context: Context): Boolean = prefs(context).getBoolean("fvpp_accepted", false)

    @JvmStatic
    fun setFvppAccepted(context: Context, accepted: Boolean) {
        prefs(context).edit().putBoolean("fvpp_accepted", accepted).apply()
    }

    /** Consent to the app's privacy policy: the flag the stats and the first-run consent read. */
    @JvmStatic
    fun setPolicyAccepted(context: Context, accepted: Boolean) {
        // Written through AppPrefs, so this file's preferences and isFvppAccepted are not touched.
        AppPrefs.setPermissionArgumentOk(context, accepted)
    }
}
