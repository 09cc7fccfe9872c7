/*
 * A title area that shows either a loading animation while the car is being located or a text line
 * with the result. The layout is inflated and the optional size, color and typeface attributes are
 * applied to both child views in init. setStatus is then called each time the location state
 * changes, and it switches which child is visible.
 */
package com.meizu.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import com.meizu.flyme.find.R
import com.meizu.flyme.find.widget.LoadingTextView
import location.CarInfoState

/**
 * Car location view including location information.
 */
class LocationTitleView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {
    /**
     * These lazy lookups first run inside init, after inflate has added the children, so
     * findViewById finds them there.
     */
    private val locatingAnim: LoadingTextView by lazy { findViewById<LoadingTextView>(R.id.locating_anim) }
    private val locationResult: TextView by lazy { findViewById<TextView>(R.id.location_title) }


    init {
        inflate(context, R.layout.layout_location_title_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LocationTitleView)
        // Index 0 of the styleable is the text size; the default 0 means the attribute is absent,
        // and the layout's own size stays.
        val textSize = ta.getDimensionPixelSize(0, 0)
        if (textSize > 0) {
            locatingAnim.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            locationResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        // Int.MIN_VALUE is the "not set" marker here, so any other color value is applied to both
        // views.
        val textColor = ta.getColor(1, Int.MIN_VALUE)
        if (textColor != Int.MIN_VALUE) {
            locatingAnim.setTextColor(textColor)
            locationResult.setTextColor(textColor)
        }
        val typeface = ta.getString(2)
        if (typeface != null) {
            locatingAnim.setTypeface(Typeface.create(typeface, Typeface.NORMAL))
            locationResult.setTypeface(Typeface.create(typeface, Typeface.NORMAL))
        }
        // The TypedArray must be recycled after all reads; reading it after this line is not
        // allowed.
        ta.recycle()
    }

    fun setStatus(status: CarInfoState) {
        locationResult.visibility = if (status.isLocating) GONE else VISIBLE
        locatingAnim.visibility = if (status.isLocating) VISIBLE else GONE
        // A null locationInfo changes only visibility and keeps the previous text; a failed result
        // shows the fixed failure string instead of an address.
        status.locationInfo?.let {
            if (it.isSuccess) {
                locationResult.text = it.address
            } else {
                locationResult.text = context.getText(R.string.operate_card_location_fail)
            }
        }
    }

}
