package w6

enum class DeviceStateKind : DeviceState {
    ONLINE,
    OFFLINE,
    LOST,
    SELF
}
