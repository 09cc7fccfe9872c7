/*
 * Every call writes to logcat. It appends a line to a file only when there is a context and
 * LogSwitch allows it. writeLog is the same call under a second name.
 */
package logging

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Guide trace: always to logcat, and appended to a file in the app's files dir when LogSwitch is on.
 */
object AnchorPointLogger {
    /**
     * Locale.US keeps the timestamp's digits and separators the same on every device locale.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @JvmStatic
    fun log(context: Context?, tag: String, msg: String, fileName: String) {
        Log.d(tag, msg)
        // Logcat is always written; the file is touched only when both conditions hold.
        if (context == null || !LogSwitch.isEnabled()) return
        try {
            // appendText creates the file if it is missing and adds one line per call in the form
            // "timestamp tag msg".
            File(context.filesDir, fileName).appendText(format.format(Date()) + " " + tag + " " + msg + "\n")
        } catch (e: Exception) {
            // A failed file write is only logged, so the caller never sees an exception.
            Log.w(tag, "log file", e)
        }
    }

    @JvmStatic
    fun writeLog(context: Context?, tag: String, msg: String, fileName: String) =
        log(context, tag, msg, fileName)
}
