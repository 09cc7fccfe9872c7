/*
 * setCardType picks the string and icon for the type and hands them to setTitle and setIcon, whose
 * default bodies do nothing, so implementers override them.
 */
package com.meizu.widget.card

import com.meizu.flyme.find.R

/** A navigation card: its type sets its title and icon. */
interface CardNavigation {
    fun setTitle(resId: Int) {}

    fun setIcon(resId: Int) {}

    fun setCardType(type: CardType) {
        if (type == CardType.MAP) {
            setTitle(R.string.navigation_card_map)
            setIcon(R.drawable.ic_navigation_map)
        } else {
            setTitle(R.string.navigation_card_anchor)
            setIcon(R.drawable.ic_navigation_anchor)
        }
    }
}
