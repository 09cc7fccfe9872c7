/*
 * A plain enum with three constants and no behaviour of its own.
 */
package com.meizu.widget.card

/** Which navigation cards a car card shows: the map only, both side by side, or the guide only. */
enum class CardMode {
    MAP, BOTH, ANCHOR
}
