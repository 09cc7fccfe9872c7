/*
 * A holder that shows either one NormalNavigationCard or a BothNavigationCard, depending on
 * CardMode. Both cards are created up front, and only the one for the current mode is attached.
 * Enable state, distance and the click callback are sent to both cards, so a card that is attached
 * later already has the current values.
 */
package com.meizu.widget.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CarNavigationCard(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    CardNavigation {
    private val normalCard = NormalNavigationCard(context, attrs)
    private val bothCard = BothNavigationCard(context, attrs)
    private val cardParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    /**
     * It starts as BOTH so that the setMode(MAP) call in init passes the equality check and
     * actually attaches the normal card.
     */
    private var cardMode: CardMode = CardMode.BOTH

    init {
        setMode(CardMode.MAP)
    }

    fun setMode(type: CardMode) {
        // Setting the same mode again does nothing, so the views are not removed and added again.
        if (cardMode == type) return
        removeAllViews()
        if (type == CardMode.BOTH) {
            removeView(normalCard)
            addView(bothCard, cardParams)
        } else {
            removeView(bothCard)
            addView(normalCard, cardParams)
            // For MAP or ANCHOR mode the single card gets the matching type; any mode other than
            // MAP gives ANCHOR.
            normalCard.setCardType(if (type == CardMode.MAP) CardType.MAP else CardType.ANCHOR)
        }
        cardMode = type
    }

    fun setCardEnabled(enable: Boolean) {
        normalCard.setCardEnabled(enable)
        bothCard.setCardEnabled(enable)
    }

    fun setDistance(distance: String) {
        normalCard.setDistance(distance)
        bothCard.setDistance(distance)
    }

    fun setOnClickCallback(onClickCallback: OnCardClickListener) {
        normalCard.setOnClickCallback(onClickCallback)
        bothCard.setOnClickCallback(onClickCallback)
    }

}
