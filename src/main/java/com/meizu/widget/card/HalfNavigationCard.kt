/*
 * Shows a navigation shortcut card in a ConstraintLayout with an icon, a title and a distance line
 * inflated from a layout resource. Padding and background are set before inflating, and the child
 * views are looked up lazily on first use, so the setters work only after init has inflated the
 * layout. The stored card type is what a click reports to the callback, and setCardEnabled greys
 * out the text and icon together.
 */
package com.meizu.widget.card

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.meizu.flyme.find.R

class HalfNavigationCard(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
        CardNavigation {

    /**
     * The lazy lookup defers findViewById until the first setter call, after inflate in init has
     * added the child.
     */
    private val icon: ImageView by lazy {
        findViewById<ImageView>(R.id.ic_navigation)
    }

    private val title: TextView by lazy {
        findViewById<TextView>(R.id.navigation_title)
    }

    private val distance: TextView by lazy {
        findViewById<TextView>(R.id.tv_navigation_status)
    }

    private var cardType: CardType = CardType.MAP

    init {
        // The same vertical offset is used for top and bottom, and the end padding is zero.
        context.resources.getDimensionPixelOffset(R.dimen.half_navi_card_padding_vertical).let {
            setPadding(context.resources.getDimensionPixelOffset(R.dimen.half_navi_card_padding_start), it, 0, it)
        }
        setBackgroundResource(R.drawable.card_background)

        inflate(context, R.layout.layout_half_navi_card, this)

    }

    override fun setTitle(resId: Int) {
        title.setText(resId)
    }

    fun setDistance(distance: String) {
        this.distance.text = distance
    }

    override fun setIcon(resId: Int) {
        icon.setImageResource(resId)
    }

    override fun setCardType(type: CardType) {
        super.setCardType(type)
        cardType = type
    }

    fun setCardEnabled(enabled: Boolean) {
        this.isEnabled = enabled
        title.setTextColor(
                ContextCompat.getColor(context,
                        if (enabled)
                            R.color.navigation_title_color
                        else
                            R.color.mz_text_disable))
        // A disabled icon drops to 20% opacity, matching the disabled text colour.
        icon.alpha = if (enabled) 1f else 0.2f
        distance.setTextColor(
                ContextCompat.getColor(context,
                        if (enabled)
                            R.color.parking_info_notification_status_color
                        else
                            R.color.mz_text_disable))
    }

    fun setOnClickCallback(callback: OnCardClickListener) {
        setOnClickListener {
            callback.onCardClick(cardType)
        }
    }
}
