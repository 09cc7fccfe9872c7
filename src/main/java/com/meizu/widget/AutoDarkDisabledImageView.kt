/*
 * An image view that turns off the platform's automatic force-dark, then hands itself to
 * ViewDarkModeHelper.applyTo.
 */
package com.meizu.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import darkmode.ViewDarkModeHelper

/**
 * 屏蔽原生的深色模式穿透
 */
class AutoDarkDisabledImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    init {
        // isForceDarkAllowed exists only from API 29 (Q), so older devices skip this setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }
        ViewDarkModeHelper.applyTo(this)
    }

}
