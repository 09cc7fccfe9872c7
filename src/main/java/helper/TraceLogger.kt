/*
 * Joins the tag and the message and hands the result to LogHelper's trace log.
 */
package helper

import com.meizu.flyme.find.log.LogHelper

object TraceLogger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        LogHelper.logTrace("$tag: $msg")
    }
}
