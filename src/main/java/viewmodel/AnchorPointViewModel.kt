/*
 * Exposes the one int that the photo list binds to.
 */
package viewmodel

/**
 * What the parking info view's photo list binds to: the position of the photo in view.
 */
interface AnchorPointViewModel {
    fun getBindValue(): Int
}
