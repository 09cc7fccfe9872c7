/*
 * Shows a short failure toast only when the flag is true; false and null show nothing.
 */
package util

import android.app.Activity
import android.widget.Toast
import com.meizu.flyme.find.R

/** Tells the user that some picked photos could not be added. */
object MessageUtils {
    @JvmStatic
    fun show(activity: Activity, show: Boolean?) {
        if (show == true) {
            Toast.makeText(activity, R.string.photo_add_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
