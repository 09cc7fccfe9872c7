/*
 * Two constants; CardNavigation treats anything other than MAP as ANCHOR.
 */
package com.meizu.widget.card

/** What a navigation card leads to: the map, or the walking guide to the anchor point. */
enum class CardType {
    MAP, ANCHOR
}
