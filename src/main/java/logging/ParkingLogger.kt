/*
 * Writes the message to logcat at info level under the tag "Parking".
 */
package logging

import android.util.Log

object ParkingLogger {
    @JvmStatic
    fun log(msg: String) {
        Log.i("Parking", msg)
    }
}
