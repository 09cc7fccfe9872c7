/*
 * Helps the anchor-point guide screens decide when the phone is close enough to the car, and shows
 * that to the user. It covers the near radius, floors from a height difference, the hint and near
 * texts, highlighted numbers, and the intent that opens the guide. Nothing here keeps state. The
 * type argument is the guide mode whose names getTypeName returns.
 */
package util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.meizu.flyme.find.R
import kotlin.math.roundToInt

/**
 * Names of the guide modes, the near rule and the floor hints of the anchor-point screens.
 */
object AnchorPointTypeHelper {
    /** Nearest distance in metres at which the car counts as reached. */
    const val NEAR_DISTANCE = 10

    /** GPS accuracy widens the near circle up to this many metres. */
    const val MAX_NEAR_DISTANCE = 30

    /** Height of one parking floor in metres. */
    const val FLOOR_HEIGHT = 3.5f

    /**
     * Matches the PDR_ONLY name in getTypeName.
     */
    private const val TYPE_PDR_ONLY = 3
    /**
     * Icon codes that showHint maps to drawables; showHint takes any other positive value as a
     * drawable id itself.
     */
    private const val ICON_CAR_TOP = 1
    private const val ICON_CAR_BELOW = 2
    private const val ICON_CAR_PRESS = 4

    @JvmStatic
    fun getTypeName(type: Int): String = when (type) {
        0 -> "PARKING"
        1 -> "NO_PDR"
        2 -> "GPS_ONLY"
        3 -> "PDR_ONLY"
        else -> "UNKNOWN($type)"
    }

    /** The near radius: fixed for dead reckoning, the GPS accuracy within [10, 30] otherwise. */
    @JvmStatic
    fun nearThreshold(type: Int, gpsRadius: Float): Int {
        if (type == TYPE_PDR_ONLY) return NEAR_DISTANCE
        // The GPS accuracy is rounded, then clamped: 7.4 m gives 10, 18.6 m gives 19 and 45 m
        // gives 30.
        return gpsRadius.roundToInt().coerceIn(NEAR_DISTANCE, MAX_NEAR_DISTANCE)
    }

    @JvmStatic
    fun isNearby(
        distance: Int, type: Int, hintView: TextView?, gpsRadius: Float, carRadius: Float,
        payPopupShown: Boolean
    ): Boolean {
        // While the pay popup is shown, the car counts as reached whatever the distance.
        return payPopupShown || distance <= nearThreshold(type, gpsRadius)
    }

    @JvmStatic
    fun updateNearText(distance: Int, type: Int, nearText: TextView) {
        // Each call replaces the whole text and makes it visible; nothing here hides it again.
        nearText.text = nearText.context.getString(R.string.anchor_near_distance, distance)
        nearText.visibility = View.VISIBLE
    }

    @JvmStatic
    fun showHint(context: Context, iconRes: Int, hintView: TextView, text: SpannableString) {
        // Codes of 0 or below give 0, which clears the start drawable.
        val icon = when (iconRes) {
            ICON_CAR_TOP -> R.drawable.anchor_hint_car_above
            ICON_CAR_BELOW, ICON_CAR_PRESS -> R.drawable.anchor_hint_car_below
            else -> if (iconRes > 0) iconRes else 0
        }
        hintView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        hintView.text = text
        hintView.visibility = View.VISIBLE
    }

    /** Floors between phone and car from a height difference in metres, at most maxLevel (if > 0). */
    @JvmStatic
    fun getHeightLevel(deltaHigh: Int, maxLevel: Int): Int {
        // Only the size of the difference counts. 7 m gives 2 floors, 5 m gives 1 (1.43 rounds
        // down) and 1 m gives 0.
        val level = (Math.abs(deltaHigh) / FLOOR_HEIGHT).roundToInt()
        // A maxLevel of 0 or below means no cap.
        return if (maxLevel > 0) level.coerceAtMost(maxLevel) else level
    }

    /** The text with the first occurrence of the number in bold green. */
    @JvmStatic
    fun highlight(number: Int, text: String): SpannableString {
        val ss = SpannableString(text)
        val value = number.toString()
        // Only the first match is styled. If the same digits appear earlier inside other text,
        // that earlier place is the one marked.
        val start = text.indexOf(value)
        // Text that does not contain the number comes back unstyled.
        if (start >= 0) {
            val end = start + value.length
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#00C853")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    @JvmStatic
    fun open(context: Context) {
        val intent = Intent()
        // The activity is named by class within the caller's package. FLAG_ACTIVITY_NEW_TASK lets
        // a context that is not an activity start it.
        intent.setClassName(context, "com.meizu.flyme.find.ui.anchorpoint.CarAnchorPointActivity")
        intent.putExtra("vin", "")
        intent.putExtra("car_finder_type", 2)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
