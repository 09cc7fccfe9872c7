/*
 * Four states a device card can show, each giving resource ids for its label's text colour,
 * background colour and string; SELF reuses ONLINE's colours but has its own string.
 */
package w6

import com.meizu.flyme.find.R

enum class DeviceStateKind(
    private val textColor: Int,
    private val backgroundColor: Int,
    private val text: Int
) : DeviceState {
    ONLINE(R.color.ik, R.color.ba, R.string.status_online),
    OFFLINE(R.color.ij, R.color.b_, R.string.status_offline),
    LOST(R.color.status_lost_text, R.color.status_lost_background, R.string.status_lost),
    SELF(R.color.ik, R.color.ba, R.string.status_self);

    override fun textColor() = textColor
    override fun backgroundColor() = backgroundColor
    override fun text() = text
}
