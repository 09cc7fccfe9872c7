/*
 * Turns a device's online state into the resource ids of its status label. Each object fixes its
 * colours and text once, through the constructor, and LabelState's getters return those ids.
 */
package status

import com.meizu.flyme.find.R

/** A device's online state as its label shows it; NONE hides the label. */
sealed class DeviceStatus(
    private val textColor: Int,
    private val backgroundColor: Int,
    private val text: Int
) : LabelState {
    override fun textColor() = textColor
    override fun backgroundColor() = backgroundColor
    override fun text() = text

    object NONE : DeviceStatus(R.color.ij, R.color.b_, R.string.status_offline)
    object ONLINE : DeviceStatus(R.color.ik, R.color.ba, R.string.status_online)
}
