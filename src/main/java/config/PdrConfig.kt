/*
 * Holds the step length, read once from private preferences, and names location type codes for
 * logs. init loads the value only while not yet initialized. release clears that flag, so the next
 * init reads the preference again.
 */
package config

import android.content.Context

/**
 * Dead-reckoning settings, and names of the location types the guide logs.
 */
object PdrConfig {
    /** Step length in metres used when a step is detected. */
    const val DEFAULT_STEP_LENGTH = 0.7f

    @JvmStatic
    var stepLength = DEFAULT_STEP_LENGTH
        /**
         * Only init changes this, and a missing preference leaves it at 0.7.
         */
        private set

    private var initialized = false

    @JvmStatic
    fun init(context: Context) {
        if (initialized) return
        stepLength = context.getSharedPreferences("pdr_config", Context.MODE_PRIVATE)
            .getFloat("step_length", DEFAULT_STEP_LENGTH)
        initialized = true
    }

    @JvmStatic
    fun release() {
        initialized = false
    }

    @JvmStatic
    fun getLocationTypeName(type: Int): String = when (type) {
        // Codes not listed here, such as 3 or 7, map to UNKNOWN.
        1 -> "GPS"
        2 -> "SAME_AS_LAST"
        4 -> "CACHE"
        5 -> "WIFI"
        6 -> "CELL"
        8 -> "OFFLINE"
        else -> "UNKNOWN"
    }

    object PdrConfigHolder {
        @JvmStatic
        fun init(context: Context) = PdrConfig.init(context)
    }
}
