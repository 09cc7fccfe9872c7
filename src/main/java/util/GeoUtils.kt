/*
 * Computes distances, initial bearings and destination points on a sphere of Earth's radius.
 * calcDistance only rounds calculateDistance. The argument order differs: the distance methods
 * take longitude first, while calcBearing takes latitude first.
 */
package util

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle distance (haversine) and initial bearing between two points in degrees.
 */
object GeoUtils {
    /**
     * Radius in metres. Every distance scales with it.
     */
    private const val EARTH_RADIUS = 6371008.8

    /** Distance in metres. */
    @JvmStatic
    fun calculateDistance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Double {
        val p1 = Math.toRadians(lat1)
        val p2 = Math.toRadians(lat2)
        val dp = Math.toRadians(lat2 - lat1)
        val dl = Math.toRadians(lon2 - lon1)
        val a = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2)
        // The atan2 form stays accurate for very close points and for points on opposite sides of
        // the globe. One degree of latitude gives about 111195 m.
        return EARTH_RADIUS * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /** Distance in whole metres. */
    @JvmStatic
    fun calcDistance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Int {
        return calculateDistance(lon1, lat1, lon2, lat2).roundToInt()
    }

    /** Initial bearing from point 1 to point 2, degrees clockwise from north in [0, 360). */
    @JvmStatic
    fun calcBearing(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val p1 = Math.toRadians(lat1)
        val p2 = Math.toRadians(lat2)
        val dl = Math.toRadians(lon2 - lon1)
        val y = sin(dl) * cos(p2)
        val x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl)
        // atan2 returns degrees in (-180, 180]. Adding 360 and taking the remainder maps -90 to
        // 270 and leaves 45 at 45.
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    /** The point reached from (lat, lon) after [distance] metres along [bearing]: [lat, lon]. */
    @JvmStatic
    fun destination(lat: Double, lon: Double, bearing: Double, distance: Double): DoubleArray {
        val d = distance / EARTH_RADIUS
        val b = Math.toRadians(bearing)
        val p1 = Math.toRadians(lat)
        val l1 = Math.toRadians(lon)
        val p2 = Math.asin(sin(p1) * cos(d) + cos(p1) * sin(d) * cos(b))
        val l2 = l1 + atan2(sin(b) * sin(d) * cos(p1), cos(d) - sin(p1) * sin(p2))
        // Longitude is wrapped into [-180, 180), so 190 becomes -170.
        return doubleArrayOf(Math.toDegrees(p2), (Math.toDegrees(l2) + 540.0) % 360.0 - 180.0)
    }
}
