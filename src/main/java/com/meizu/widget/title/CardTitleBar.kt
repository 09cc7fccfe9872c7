/*
 * A frame that holds one swappable content view and routes clicks on any iv_back_click_area inside
 * added children to a settable back action, which does nothing by default.
 */
package com.meizu.widget.title

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.meizu.flyme.find.R

class CardTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defResStyle: Int = 0) : FrameLayout(context, attrs, defStyle, defResStyle), View.OnClickListener {

    private val defaultLayoutParams: LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    private lateinit var content: View

    /**
     * ViewGroup.addView(child) calls this overload with index -1, so both content setters wire the
     * back area; adds that pass layout params go through another overload and skip it.
     */
    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        val iv_back_click_area = child.findViewById<View>(R.id.iv_back_click_area)
        if (iv_back_click_area != null) {
            iv_back_click_area.setOnClickListener(this)
        }
    }

    fun setContent(content: View) {
        // content is lateinit, so setDefaultContent has to run first or this read throws.
        removeView(this.content)
        content.layoutParams = defaultLayoutParams
        addView(content)

        this.content = content
    }

    /**
     * Adds without removing anything, so it suits only the first content.
     */
    fun setDefaultContent(content: View) {
        content.layoutParams = defaultLayoutParams
        addView(content)

        this.content = content
    }

    override fun onClick(v: View) {
        // The action is read at click time, so a later setBackPressAction also applies to views
        // wired earlier.
        backPressAction.onClick(v)
    }

    // Does nothing until an action is set
    private var backPressAction: OnClickListener = OnClickListener { }

    fun setBackPressAction(backPressAction: OnClickListener) {
        this.backPressAction = backPressAction
    }

}
