/*
 * A title bar that pins a horizontal row holding a refresh icon and an overflow icon to its end
 * edge, and pushes itself down by the status bar height. Clicking the overflow icon calls i() on
 * the o_2 object built around that icon. Menu items reported through that object's h callback are
 * forwarded to menuItemClickListener. The exit_find item, when present, has its title painted red.
 */
package com.meizu.widget.title

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.meizu.flyme.find.R
import flyme.support.v7.widget.o_2
import refresh.RefreshIcon
import com.meizu.flyme.find.util.SystemBarUtils

class TitleBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), MenuItem.OnMenuItemClickListener {

    private val refreshIconMarginEnd: Int = context.resources.getDimensionPixelOffset(R.dimen.title_bar_refresh_icon_margin_end)
    private val iconPaddingVertical: Int = context.resources.getDimensionPixelOffset(R.dimen.title_bar_icon_padding_vertical)
    private val overflowIconMarginEnd: Int = context.resources.getDimensionPixelOffset(R.dimen.title_bar_overflow_icon_margin_end)

    val refreshIcon = RefreshIcon(context)

    private val container = LinearLayout(context)

    private val overflowIcon = ImageView(context).apply {
        setImageResource(R.drawable.ic_overflow)
    }
    private val menu = o_2(context, overflowIcon)

    var menuItemClickListener: MenuItem.OnMenuItemClickListener? = null
    /**
     * Returns true even when no listener is set, so every item click counts as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        menuItemClickListener?.onMenuItemClick(item)
        return true
    }

    companion object {
        private fun updateTopMargin(titleBar: TitleBar, context: Context) {
            // The cast requires the parent to supply margin params, and assigning them back makes
            // the new margin take effect.
            val params = titleBar.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = SystemBarUtils.getStatusBarHeight(context)
            titleBar.layoutParams = params
        }

        private fun handleOverflowClick(titleBar: TitleBar, view: View) {
            titleBar.menu.i()
        }

        private fun dispatchMenuItemClick(titleBar: TitleBar, item: MenuItem): Boolean {
            return titleBar.onMenuItemClick(item)
        }
    }

    init {
        container.orientation = LinearLayout.HORIZONTAL
        // The params are built first and the container is added inside apply, so ALIGN_PARENT_END
        // is already set when the add happens.
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_END)
            this@TitleBar.addView(container, this)
        }
        container.addView(refreshIcon)
        container.addView(overflowIcon)

        menu.g(R.menu.menu_map)

        // The end spacing is applied as right padding rather than margin, so it is part of each
        // icon's clickable area.
        refreshIcon.setPadding(0, iconPaddingVertical, refreshIconMarginEnd, iconPaddingVertical)
        overflowIcon.setPadding(0, iconPaddingVertical, overflowIconMarginEnd, iconPaddingVertical)
        overflowIcon.setOnClickListener { handleOverflowClick(this, it) }

        // Posted because layoutParams are assigned only once a parent adds this view, which
        // happens after the constructor.
        post { updateTopMargin(this, context) }

        // The item@ label lets this@item reach the MenuItem from inside the SpannableString scope;
        // 0xFFFF0000 is opaque red, spanning the whole title.
        menu.e().findItem(R.id.exit_find)?.run item@{
            val title = context.getString(R.string.exit_find)
            SpannableString(title).run {
                setSpan(ForegroundColorSpan(0xFFFF0000.toInt()), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                this@item.title = this
            }
        }

        menu.h { dispatchMenuItemClick(this, it) }
    }
}
