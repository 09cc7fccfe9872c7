/*
 * A single-line label whose visibility, colors and text follow a LabelState. Assigning deviceState
 * restyles it: NONE hides it, and any other state takes its colors and text from that state.
 * Padding, corner radius and text size come from the title_label dimensions.
 */
package com.meizu.widget.title

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.meizu.common.widget.LabelTextView
import com.meizu.flyme.find.R
import darkmode.ViewDarkModeHelper
import status.DeviceStatus
import status.LabelState

class LabelView(context: Context, attrs: AttributeSet) : LabelTextView(context, attrs) {

    var deviceState: LabelState = DeviceStatus.NONE
        set(value) {
            field = value
            applyState(value)
        }

    init {
        ViewDarkModeHelper.setUp(this)

        val paddingHorizontal = context.resources.getDimensionPixelOffset(R.dimen.title_label_padding_horizontal)
        val paddingVertical = context.resources.getDimensionPixelOffset(R.dimen.title_label_padding_vertical)
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        setCornorRadius(context.resources.getDimensionPixelOffset(R.dimen.title_label_corner_radius))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.title_label_text_size))
        setSingleLine()
        // The label starts styled as ONLINE while deviceState still holds NONE, until deviceState
        // is assigned.
        applyState(DeviceStatus.ONLINE)
    }

    @SuppressLint("NewApi")
    private fun applyState(state: LabelState) {
        // For NONE the earlier colors and text are kept and only hidden.
        visibility = if (state == DeviceStatus.NONE) View.GONE else View.VISIBLE
        if (visibility == View.VISIBLE) {
            // Context.getColor(int) needs API 23, and the annotation stops lint from flagging it.
            setTextColor(context.getColor(state.textColor()))
            setBackgroundColor(context.getColor(state.backgroundColor()))
            setText(state.text())
        }
    }
}
