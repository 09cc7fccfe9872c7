/*
 * PhotoPagerFragment implements it by asking the gallery view model to show the list.
 */
package photos

/** A gallery fragment that takes Back while it is visible. */
interface BackPressHandler {
    fun handleBackPressed()
}
