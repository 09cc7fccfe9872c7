/*
 * A text view that hands itself to ViewDarkModeHelper.applyTo once at construction and leaves the
 * platform force-dark flag untouched.
 */
package com.meizu.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import darkmode.ViewDarkModeHelper

class AutoDarkDisabledTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    init {
        ViewDarkModeHelper.applyTo(this)
    }

}
