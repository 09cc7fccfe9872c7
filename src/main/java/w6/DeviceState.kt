package w6

import status.LabelState

/**
 * A device's state as its card shows it (its status label): DeviceStateKind for a phone,
 * CarState for a car.
 */
interface DeviceState : LabelState
