/*
 * Declared as a fun interface, so a Kotlin lambda can stand for it.
 */
package com.meizu.widget.card

fun interface OnCardClickListener {
    fun onCardClick(type: CardType)
}
