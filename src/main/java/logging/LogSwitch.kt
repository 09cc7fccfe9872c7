/*
 * Answers with Log.isLoggable for the AnchorPoint tag at DEBUG level; AnchorPointLogger checks it
 * before every file write.
 */
package logging

import android.util.Log

/** Debug output of the guide screens: on with `setprop log.tag.AnchorPoint DEBUG`. */
object LogSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable("AnchorPoint", Log.DEBUG)
}
