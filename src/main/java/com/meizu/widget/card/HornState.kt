/*
 * A plain enum of four states, with no transitions defined here.
 */
package com.meizu.widget.card

/** The ring (phone) or horn (car) button: idle, waiting for the command, sounding, or failed. */
enum class HornState {
    NORMAL, LOADING, PLAYING, FAILED
}
