/*
 * A horizontal row of two HalfNavigationCard halves: the anchor card on the left and the map card
 * on the right, with a blank spacer between them. Enable state and distance are copied to both
 * halves. Clicks from either half come back through onCardClick and go to one outside listener,
 * tagged with the half's CardType.
 */
package com.meizu.widget.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.meizu.flyme.find.R

class BothNavigationCard(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    CardNavigation, OnCardClickListener {
    private val mapCard = HalfNavigationCard(context, attrs).apply {
        setCardType(CardType.MAP)
    }
    private val anchorCard = HalfNavigationCard(context, attrs).apply {
        setCardType(CardType.ANCHOR)
    }
    private val intervalWidth =
        context.resources.getDimensionPixelOffset(R.dimen.half_navi_card_interval)
    /**
     * Width 0 with weight 1 makes the two cards split the width left after the spacer equally.
     */
    private val cardParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply { weight = 1f }

    private var onClickCallback: OnCardClickListener? = null

    init {
        addView(anchorCard, cardParams)
        // A plain empty View of fixed width serves only as the gap between the halves.
        addView(View(context), LayoutParams(intervalWidth, LayoutParams.WRAP_CONTENT))
        addView(mapCard, cardParams)

        anchorCard.setOnClickCallback(this)
        mapCard.setOnClickCallback(this)
    }

    fun setCardEnabled(enable: Boolean) {
        mapCard.setCardEnabled(enable)
        anchorCard.setCardEnabled(enable)
    }

    fun setDistance(distance: String) {
        mapCard.setDistance(distance)
        anchorCard.setDistance(distance)
    }

    /**
     * Both halves report here; if no callback was set yet, the click is dropped.
     */
    override fun onCardClick(type: CardType) {
        onClickCallback?.onCardClick(type)
    }

    fun setOnClickCallback(onClickCallback: OnCardClickListener) {
        this.onClickCallback = onClickCallback
    }

}
