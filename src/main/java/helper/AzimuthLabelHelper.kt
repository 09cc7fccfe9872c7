package helper

import android.content.Context
import com.meizu.flyme.find.R

/**
 * The compass sector of an azimuth: north, north-east ... north-west, with the degrees.
 */
class AzimuthLabelHelper(private val context: Context?) {
    private val sectors = intArrayOf(
        R.string.azimuth_n, R.string.azimuth_ne, R.string.azimuth_e, R.string.azimuth_se,
        R.string.azimuth_s, R.string.azimuth_sw, R.string.azimuth_w, R.string.azimuth_nw
    )

    fun getLabel(azimuth: Float?): String {
        // This maps any angle into [0, 360); for example, -30 becomes 330.
        val a = (((azimuth ?: 0f) % 360f) + 360f) % 360f
        // Each sector is 45° wide and centred on its direction: 350 gives 372.5/45 → 8 % 8 = 0
        // (north), and 30 gives 52.5/45 → 1 (north-east).
        val index = ((a + 22.5f) / 45f).toInt() % 8
        val name = context?.getString(sectors[index]) ?: ""
        // With a null context the name is empty, giving for example " 30°"; 359.7 rounds to
        // "360°".
        return name + " " + Math.round(a) + "°"
    }
}
