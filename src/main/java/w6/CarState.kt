/*
 * Maps a park status to a car's label state; each constant fixes its label colours and text. of
 * treats confirmed and intermediate parking as PARKING and a cancelled parking as DRIVING.
 */
package w6

import com.meizu.flyme.find.R
import com.meizu.flyme.find.info.ParkStatusType

enum class CarState(
    private val textColor: Int,
    private val backgroundColor: Int,
    private val text: Int
) : DeviceState {
    PARKING(R.color.ik, R.color.ba, R.string.car_state_parking),
    DRIVING(R.color.ij, R.color.b_, R.string.car_state_driving),
    UNKNOWN(R.color.ij, R.color.b_, R.string.car_state_unknown);

    override fun textColor() = textColor
    override fun backgroundColor() = backgroundColor
    override fun text() = text

    companion object {
        @JvmStatic
        fun of(@ParkStatusType parkStatus: Int): CarState = when (parkStatus) {
            ParkStatusType.PARKING_CONFIRMED, ParkStatusType.PARKING_INTERMEDIATE -> PARKING
            // Any other status, including values it does not know, shows as UNKNOWN.
            ParkStatusType.PARKING_CANCELED -> DRIVING
            else -> UNKNOWN
        }
    }
}
