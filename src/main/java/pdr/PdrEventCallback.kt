/*
 * Receives the dead-reckoning engine's reports; PdrManager delivers them on the main thread
 * through its handler. Every method has an empty default body, so a listener overrides only the
 * events it needs.
 */
package pdr

/**
 * Events of the dead-reckoning engine (PdrManager).
 */
interface PdrEventCallback {
    /** GPS signal code: 1 = GPS weak or stale, dead reckoning should lead; 0 = GPS usable. */
    fun onPdrWifiStrength(trendCode: Int) {}

    /** Bearing to the car from where dead reckoning was anchored. */
    fun onPdrInitAngle(initialAngle: Float) {}

    /** Distance in metres from the walked position to the car. */
    fun onPdrDistance(distance: Int) {}

    /** 0 = starting (no walked position yet), 1 = tracking. */
    fun onPdrState(state: Int) {}

    /** Bearing to the car and the phone's heading, degrees clockwise from north. */
    fun onPdrAngle(targetAzimuth: Float, currentAzimuth: Float) {}

    fun onAzimuth(azimuth: Float) {}

    fun onDistance(distance: Int) {}
}
