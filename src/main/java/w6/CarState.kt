package w6

import com.meizu.flyme.find.info.ParkStatusType

enum class CarState : DeviceState {
    PARKING,
    DRIVING,
    UNKNOWN;

    companion object {
        @JvmStatic
        fun of(@ParkStatusType parkStatus: Int): CarState = when (parkStatus) {
            ParkStatusType.PARKING_CONFIRMED, ParkStatusType.PARKING_INTERMEDIATE -> PARKING
            ParkStatusType.PARKING_CANCELED -> DRIVING
            else -> UNKNOWN
        }
    }
}
