/*
 * An immutable title and subtitle pair whose data-class equality covers both.
 */
package model

data class SwitchTextItem(val title: String, val subTitle: String)
