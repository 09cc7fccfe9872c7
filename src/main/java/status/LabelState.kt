/*
 * Lists the resource ids that a status label reads. The annotations let lint check that callers
 * pass colour and string ids.
 */
package status

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/** What a device's status label shows: its text and colours. */
interface LabelState {
    @ColorRes
    fun textColor(): Int

    @ColorRes
    fun backgroundColor(): Int

    @StringRes
    fun text(): Int
}
