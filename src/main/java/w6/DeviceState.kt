package w6

/**
 * A device's state as its card shows it: DeviceStateKind for a phone, CarState for a car.
 */
interface DeviceState
