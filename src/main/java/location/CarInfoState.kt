package location

/** An address found for a device, or the failure to find one. */
data class LocationInfo2(val address: String, val isSuccess: Boolean)

/** Whether a device is being located, and the last location result when there is one. */
data class CarInfoState @JvmOverloads constructor(
    val isLocating: Boolean,
    val locationInfo: LocationInfo2? = null
)
