/*
 * Returns fixed drawable ids for the gallery's back and add buttons, including a separate add icon
 * for the disabled state.
 */
package util

import com.meizu.flyme.find.R

/** The parking gallery's action bar icons. */
object IconResources {
    @JvmStatic
    fun getActionBarIcon(): Int = R.drawable.parking_gallery_back

    @JvmStatic
    fun getAddIcon(): Int = R.drawable.parking_gallery_add

    @JvmStatic
    fun getAddIconDisabled(): Int = R.drawable.parking_gallery_add_disabled
}
