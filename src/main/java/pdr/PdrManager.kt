/*
 * Keeps one shared walking session for the whole process. register reads the car's position from
 * the activity's intent and start resets the session. start then subscribes to the step detector,
 * the rotation vector, and GPS and network fixes on the main looper. Fixes anchor the walked
 * position and are copied into the shared current-location fields. Rotation events update the
 * heading, and step events advance the position and report distance, bearings and GPS usability.
 * Every report goes through post, which drops it once stop has run or a newer callback has been
 * registered. register should come before start so that the first fix can anchor against a target.
 */
package pdr

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.meizu.flyme.find.info.GaoDeCurrentLocation
import config.PdrConfig
import sensor.PdrSensor
import util.GeoUtils

/**
 * Walking dead reckoning towards the car. The walk starts at the latest GPS fix and advances one
 * step length along the phone's heading on every detected step; a good GPS fix re-anchors it.
 * GPS fixes are also published to GaoDeCurrentLocation for the guide's GPS path, and each step
 * reports whether GPS is usable (signal 0) or dead reckoning should lead (signal 1).
 */
@SuppressLint("MissingPermission")
object PdrManager : SensorEventListener, LocationListener {
    /** A fix older than this (ms) no longer counts as GPS signal. */
    const val MAX_FIX_AGE = 10_000L

    /** A fix less accurate than this (m) counts as weak GPS. */
    const val MAX_GOOD_RADIUS = 50f

    /**
     * Values returned by gpsSignal and passed on to onPdrWifiStrength.
     */
    const val SIGNAL_GPS = 0
    const val SIGNAL_PDR = 1

    /**
     * Location type codes written to the shared location fields: the GPS provider maps to 1, every
     * other provider to 5.
     */
    const val LOCATION_TYPE_GPS = 1
    const val LOCATION_TYPE_NETWORK = 5

    /**
     * All callback events go through this main-thread handler; stop clears its queue.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var callback: PdrEventCallback? = null
    private var sensorManager: SensorManager? = null
    private var locationManager: LocationManager? = null
    private var running = false

    /**
     * Car position read in register. Both values 0.0 mean no target, as hasTarget checks.
     */
    private var targetLat = 0.0
    private var targetLon = 0.0

    /** The walked position; NaN until a fix anchors it. */
    private var lat = Double.NaN
    private var lon = Double.NaN
    /**
     * Heading in degrees from the rotation vector. Each step moves along it.
     */
    private var heading = 0f
    /**
     * Wall-clock time when the last fix arrived, not the fix's own timestamp; 0 until a fix
     * arrives in this session.
     */
    private var lastFixTime = 0L
    /**
     * Accuracy of the last fix, kept even when the fix did not move the walked position, so the
     * next step can report weak GPS.
     */
    private var lastFixRadius = 0f
    /**
     * Set once per start, by the first fix that arrives while a target exists. Until then steps
     * and heading updates report nothing, because lat and lon may still be NaN.
     */
    private var anchored = false

    /**
     * Scratch arrays reused by every rotation event.
     */
    private val rotation = FloatArray(9)
    private val orientation = FloatArray(3)

    /** The rule of the GPS to dead-reckoning switch. */
    @JvmStatic
    fun gpsSignal(now: Long, fixTime: Long, radius: Float): Int {
        // A fixTime of 0 means no fix yet. Example: now 25_000 and fixTime 12_000 give an age of
        // 13_000, which is over 10_000, so the result is dead reckoning.
        if (fixTime <= 0L || now - fixTime > MAX_FIX_AGE) return SIGNAL_PDR
        // A radius of 0 (no accuracy known) is treated as weak. Example: 35 m gives GPS and 80 m
        // gives dead reckoning.
        if (radius <= 0f || radius > MAX_GOOD_RADIUS) return SIGNAL_PDR
        return SIGNAL_GPS
    }

    /**
     * Stores the callback that post delivers to. Registering a new callback drops the events still
     * queued for the old one.
     */
    fun register(activity: Activity, callback: PdrEventCallback) {
        this.callback = callback
        val intent = activity.intent
        targetLat = intent?.getDoubleExtra("car_parking_latitude", 0.0) ?: 0.0
        targetLon = intent?.getDoubleExtra("car_parking_longitude", 0.0) ?: 0.0
        // Falls back to the generic latitude/longitude extras only when both parking extras are
        // missing or 0.0.
        if (targetLat == 0.0 && targetLon == 0.0) {
            targetLat = intent?.getDoubleExtra("latitude", 0.0) ?: 0.0
            targetLon = intent?.getDoubleExtra("longitude", 0.0) ?: 0.0
        }
    }

    fun start(context: Context) {
        // A second start first stops the running session, so listeners are not registered twice
        // and queued events are discarded.
        if (running) stop()
        running = true
        PdrConfig.init(context.applicationContext)
        // Clears the previous session's walk, so the next fix re-anchors and the first step waits
        // for it. heading is not reset.
        lat = Double.NaN
        lon = Double.NaN
        anchored = false
        lastFixTime = 0L
        lastFixRadius = 0f
        val sm = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensorManager = sm
        // Without a step detector the position never advances. Without a rotation vector the
        // heading keeps its last value.
        sm?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)?.let { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
        sm?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        val lm = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager = lm
        // Both providers deliver at most one fix a second, with no minimum distance, on the main
        // looper. A failure on one provider does not stop the other.
        for (provider in arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            try {
                lm?.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper())
            } catch (e: Exception) {
                // provider absent or no permission: dead reckoning alone
                Log.w("PdrManager", "no $provider updates", e)
            }
        }
        // State 0: no walked position yet.
        post { it.onPdrState(0) }
    }

    fun stop() {
        // Cleared first, so sensor, location and queued events that still arrive are ignored.
        running = false
        sensorManager?.unregisterListener(this)
        try {
            locationManager?.removeUpdates(this)
        } catch (e: Exception) {
        }
        sensorManager = null
        locationManager = null
        // Drops events already queued; post checks running for any event queued after this.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onLocationChanged(location: Location) {
        Log.d("PdrManager", "fix $location")
        if (!running) return
        val type = if (LocationManager.GPS_PROVIDER == location.provider) LOCATION_TYPE_GPS else LOCATION_TYPE_NETWORK
        val now = System.currentTimeMillis()
        // Every fix is published, network fixes included, whether or not it moves the walked
        // position.
        GaoDeCurrentLocation.sLatitude = location.latitude
        GaoDeCurrentLocation.sLongitude = location.longitude
        GaoDeCurrentLocation.sLocationRadius = location.accuracy
        GaoDeCurrentLocation.sLocationType = type
        GaoDeCurrentLocation.sCoordType = "WGS84"
        GaoDeCurrentLocation.sLocationTypeDescription = PdrConfig.getLocationTypeName(type)
        GaoDeCurrentLocation.sTime = now
        lastFixTime = now
        lastFixRadius = location.accuracy
        // gpsSignal gets now as both times, so only the accuracy decides. The first fix is always
        // taken. After anchoring, a fix worse than 50 m is ignored for the position but still
        // recorded, so the next step reports signal 1.
        if (!anchored || gpsSignal(now, now, location.accuracy) == SIGNAL_GPS) {
            lat = location.latitude
            lon = location.longitude
            // Without a target the position still follows every fix, but anchored stays false, so
            // steps are ignored. The initial angle is sent once per start.
            if (!anchored && hasTarget()) {
                anchored = true
                val angle = GeoUtils.calcBearing(lat, lon, targetLat, targetLon).toFloat()
                post { it.onPdrInitAngle(angle) }
            }
        }
    }

    @Deprecated("")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    override fun onSensorChanged(event: SensorEvent) {
        if (!running) return
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                SensorManager.getRotationMatrixFromVector(rotation, event.values)
                SensorManager.getOrientation(rotation, orientation)
                heading = PdrSensor.toAzimuth(orientation[0])
                // Before anchoring lat and lon may be NaN, so no bearing is sent.
                if (anchored) {
                    val target = GeoUtils.calcBearing(lat, lon, targetLat, targetLon).toFloat()
                    // Copied so that the queued event reports the heading of this sensor event,
                    // not a later one.
                    val current = heading
                    post { it.onPdrAngle(target, current) }
                }
            }
            Sensor.TYPE_STEP_DETECTOR -> onStep()
        }
    }

    /**
     * Moves the walked point one configured step length along the current heading. It then reports
     * GPS usability, distance, bearings and state 1 in a single posted batch, in that order.
     */
    private fun onStep() {
        if (!anchored) return
        val next = GeoUtils.destination(lat, lon, heading.toDouble(), PdrConfig.stepLength.toDouble())
        lat = next[0]
        lon = next[1]
        // Judged by the age of the last fix: 12 s after it the signal is 1 even if that fix was
        // accurate.
        val signal = gpsSignal(System.currentTimeMillis(), lastFixTime, lastFixRadius)
        val distance = GeoUtils.calcDistance(lon, lat, targetLon, targetLat)
        val target = GeoUtils.calcBearing(lat, lon, targetLat, targetLon).toFloat()
        val current = heading
        post {
            it.onPdrWifiStrength(signal)
            it.onPdrDistance(distance)
            it.onPdrAngle(target, current)
            it.onPdrState(1)
        }
    }

    /**
     * A car at exactly 0.0, 0.0 counts as no target.
     */
    private fun hasTarget() = targetLat != 0.0 || targetLon != 0.0

    /**
     * Captures the callback at queue time. The event runs only if the session is still running and
     * that same callback is still registered.
     */
    private fun post(event: (PdrEventCallback) -> Unit) {
        val cb = callback ?: return
        mainHandler.post { if (running && callback === cb) event(cb) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
