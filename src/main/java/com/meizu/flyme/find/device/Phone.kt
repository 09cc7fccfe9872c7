/*
 * Models one phone bound to the account, filled by Gson from the server's JSON fields and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the 28 constructor fields in the same order and with the same types, with each Boolean carried
 * as a single byte. Derived getters turn the raw status flags and bit fields into a display state,
 * a sort key, a map provider and capability checks. equals and hashCode cover every constructor
 * field, and isEmpty compares against one default-built instance held by the companion.
 */
package com.meizu.flyme.find.device

import android.os.Parcel
import android.os.Parcelable
import com.meizu.flyme.find.R
import com.meizu.widget.card.DeviceCard
import com.meizu.widget.card.PhoneOperateCard
import com.google.gson.annotations.SerializedName
import w6.DeviceState
import w6.DeviceStateKind

/**
 * The "localTime" and "device" keys map to locateTime and deviceId. distance has no SerializedName key. power
 * and distance default to -1, while the other numbers default to 0.
 */
class Phone(
    @field:SerializedName("name")
    override val name: String = "",
    @field:SerializedName("deviceModelUrl")
    override var deviceModelUrl: String = "",
    @field:SerializedName("latitude")
    override var latitude: Double = 0.0,
    @field:SerializedName("longitude")
    override var longitude: Double = 0.0,
    @field:SerializedName("localTime")
    override var locateTime: Long = 0,
    @field:SerializedName("bindTime")
    override var bindTime: Long = 0,
    @field:SerializedName("device")
    override var deviceId: String = "",
    @field:SerializedName("imei")
    val imei: String = "",
    @field:SerializedName("sn")
    val sn: String = "",
    @field:SerializedName("smsPhoneNumber")
    var smsPhoneNumber: String = "",
    @field:SerializedName("deviceModel")
    private val deviceModel: String = "",
    @field:SerializedName("power")
    var power: Int = -1,
    @field:SerializedName("lockStatus")
    var lockStatus: Int = 0,
    @field:SerializedName("findStatus")
    var findStatus: Int = 0,
    @field:SerializedName("chatType")
    private val chatType: Int = 0,
    @field:SerializedName("feature")
    private val feature: Int = 0,
    @field:SerializedName("brand")
    private val brand: Int = 0,
    @field:SerializedName("canClearData")
    private val canClearData: Boolean = false,
    @field:SerializedName("canOpenNet")
    private val canOpenNet: Boolean = false,
    @field:SerializedName("canReportLoss")
    private val canReportLoss: Boolean = false,
    @field:SerializedName("canViewStatus")
    private val canViewStatus: Boolean = false,
    @field:SerializedName("canPlaySound")
    private val canPlaySound: Boolean = false,
    @field:SerializedName("canStopPlaySound")
    private val canStopPlaySound: Boolean = false,
    @field:SerializedName("isInternational")
    private val isInternational: Boolean = false,
    @field:SerializedName("onlineStatus")
    private val onlineStatus: Boolean = false,
    @field:SerializedName("smsServiceStatus")
    private val smsServiceStatus: Boolean = false,
    @field:SerializedName("isSelf")
    val isSelf: Boolean = false,
    override var distance: Int = -1
) : Device {
    // detailLocation and shortLocation are not constructor parameters, so they are never
    // parcelled, compared, hashed or printed and start empty on every copy.
    override var detailLocation = ""

    override var shortLocation = ""

    // The branch order sets precedence: loss beats offline, and offline beats self. For example,
    // lockStatus 3 with canReportLoss true and onlineStatus false gives LOST, and an offline own
    // phone gives OFFLINE rather than SELF.
    override val state: DeviceState
        get() {
            // A device with lock status 10 is never reported as lost
            when {
                lockStatus != 10 && canReportLoss -> return DeviceStateKind.LOST
                !onlineStatus -> return DeviceStateKind.OFFLINE
                isSelf -> return DeviceStateKind.SELF
                else -> return DeviceStateKind.ONLINE
            }
        }

    // The own phone gets the largest possible key, so it ranks past every other phone, which are
    // ranked by bindTime alone.
    override val sort: Long
        get() = if (isSelf) Long.MAX_VALUE else bindTime

    override val cardViewClazz: Class<out DeviceCard<*>>
        get() = PhoneOperateCard::class.java

    override val defaultIconRes: Int = R.drawable.ic_phone_default

    // Arguments are positional and must follow writeToParcel's write order exactly, or every later
    // field is misread. A null string read back becomes "", and any non-zero byte becomes true.
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    // Public read-only views of private constructor flags, since the backing properties are
    // private.
    val isOnline: Boolean
        get() = onlineStatus

    val isSmsServiceOn: Boolean
        get() = smsServiceStatus

    fun canClearData(): Boolean {
        return canClearData
    }

    // Kotlin's infix and binds tighter than >, so this is (feature and flag) > 0, true if any
    // requested bit is set. For example, feature 6 with flag 4 gives 4, which is true, while
    // feature 6 with flag 9 gives 0, which is false.
    fun hasFeature(flag: Int): Boolean {
        return feature and flag > 0
    }

    fun supportsChat(): Boolean {
        // Only bit 0x01 of chatType counts: chatType 3 gives true and chatType 2 gives false.
        return chatType and 0x01 > 0
    }

    // Returns only the lowest bit, so the result is always 0 or 1 whatever else chatType holds.
    fun getChatBits(): Int {
        return chatType and 0x01
    }

    // International phones use the "google" provider, and all others use "baidu".
    val mapProvider: String
        get() = if (isInternational) "google" else "baidu"

    override val realDeviceImageUrl: String
        get() = deviceModelUrl

    // These accessors have the same names as the private Boolean properties and hand their values
    // out unchanged.
    fun canOpenNet(): Boolean {
        return canOpenNet
    }

    fun canPlaySound(): Boolean {
        return canPlaySound
    }

    fun canReportLoss(): Boolean {
        return canReportLoss
    }

    fun canStopPlaySound(): Boolean {
        return canStopPlaySound
    }

    fun canViewStatus(): Boolean {
        return canViewStatus
    }

    fun isInternational(): Boolean {
        return isInternational
    }

    // True only when brand is exactly 1; for example, 2 or 0 gives false.
    fun isBrand(): Boolean {
        return brand == 1
    }

    // This is structural equality with a default-built Phone, so a phone counts as empty only when
    // every constructor field still holds its default. A distance of -1 still counts as empty, and
    // any other distance does not, while the location strings do not matter.
    override fun isEmpty(): Boolean {
        return this == EMPTY
    }

    // Built on state, so the lockStatus-10 rule and the branch precedence apply here too.
    val isLost: Boolean
        get() {
            return state == DeviceStateKind.LOST
        }

    // The write order must match the Parcel constructor's read order field for field, and flags is
    // not used. Booleans go out as 1 or 0 bytes, and distance is written last.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(deviceModelUrl)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeLong(locateTime)
        parcel.writeLong(bindTime)
        parcel.writeString(deviceId)
        parcel.writeString(imei)
        parcel.writeString(sn)
        parcel.writeString(smsPhoneNumber)
        parcel.writeString(deviceModel)
        parcel.writeInt(power)
        parcel.writeInt(lockStatus)
        parcel.writeInt(findStatus)
        parcel.writeInt(chatType)
        parcel.writeInt(feature)
        parcel.writeInt(brand)
        parcel.writeByte(if (canClearData) 1 else 0)
        parcel.writeByte(if (canOpenNet) 1 else 0)
        parcel.writeByte(if (canReportLoss) 1 else 0)
        parcel.writeByte(if (canViewStatus) 1 else 0)
        parcel.writeByte(if (canPlaySound) 1 else 0)
        parcel.writeByte(if (canStopPlaySound) 1 else 0)
        parcel.writeByte(if (isInternational) 1 else 0)
        parcel.writeByte(if (onlineStatus) 1 else 0)
        parcel.writeByte(if (smsServiceStatus) 1 else 0)
        parcel.writeByte(if (isSelf) 1 else 0)
        parcel.writeInt(distance)
    }

    // 0 means the parcelled data holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Every constructor field is compared, but the location strings are not. Doubles use
    // compareTo, a total order, so NaN equals NaN and 0.0 differs from -0.0, which keeps equals
    // consistent with Double.hashCode.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Phone) return false

        if (name != other.name) return false
        if (deviceModelUrl != other.deviceModelUrl) return false
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (locateTime != other.locateTime) return false
        if (bindTime != other.bindTime) return false
        if (deviceId != other.deviceId) return false
        if (imei != other.imei) return false
        if (sn != other.sn) return false
        if (smsPhoneNumber != other.smsPhoneNumber) return false
        if (deviceModel != other.deviceModel) return false
        if (power != other.power) return false
        if (lockStatus != other.lockStatus) return false
        if (findStatus != other.findStatus) return false
        if (chatType != other.chatType) return false
        if (feature != other.feature) return false
        if (brand != other.brand) return false
        if (canClearData != other.canClearData) return false
        if (canOpenNet != other.canOpenNet) return false
        if (canReportLoss != other.canReportLoss) return false
        if (canViewStatus != other.canViewStatus) return false
        if (canPlaySound != other.canPlaySound) return false
        if (canStopPlaySound != other.canStopPlaySound) return false
        if (isInternational != other.isInternational) return false
        if (onlineStatus != other.onlineStatus) return false
        if (smsServiceStatus != other.smsServiceStatus) return false
        if (isSelf != other.isSelf) return false
        if (distance != other.distance) return false

        return true
    }

    // Each field in turn is folded in with the multiplier 31, and Int overflow simply wraps. Int
    // fields are added as they are and each Boolean adds 1 or 0, covering the same fields that
    // equals compares.
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + deviceModelUrl.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + locateTime.hashCode()
        result = 31 * result + bindTime.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + imei.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + smsPhoneNumber.hashCode()
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + power
        result = 31 * result + lockStatus
        result = 31 * result + findStatus
        result = 31 * result + chatType
        result = 31 * result + feature
        result = 31 * result + brand
        result = 31 * result + (if (canClearData) 1 else 0)
        result = 31 * result + (if (canOpenNet) 1 else 0)
        result = 31 * result + (if (canReportLoss) 1 else 0)
        result = 31 * result + (if (canViewStatus) 1 else 0)
        result = 31 * result + (if (canPlaySound) 1 else 0)
        result = 31 * result + (if (canStopPlaySound) 1 else 0)
        result = 31 * result + (if (isInternational) 1 else 0)
        result = 31 * result + (if (onlineStatus) 1 else 0)
        result = 31 * result + (if (smsServiceStatus) 1 else 0)
        result = 31 * result + (if (isSelf) 1 else 0)
        result = 31 * result + distance
        return result
    }

    // The Boolean fields print under the labels isSupport..., isOnline and isSmsServiceOn rather
    // than their property names, which matters when matching log output to fields.
    override fun toString(): String {
        return "Phone(name=$name, deviceModelUrl=$deviceModelUrl, latitude=$latitude, " +
                "longitude=$longitude, locateTime=$locateTime, bindTime=$bindTime, " +
                "deviceId=$deviceId, imei=$imei, sn=$sn, smsPhoneNumber=$smsPhoneNumber, " +
                "deviceModel=$deviceModel, power=$power, lockStatus=$lockStatus, " +
                "findStatus=$findStatus, chatType=$chatType, feature=$feature, brand=$brand, " +
                "isSupportClearData=$canClearData, isSupportOpenNet=$canOpenNet, " +
                "isSupportReportLoss=$canReportLoss, isSupportViewStatus=$canViewStatus, " +
                "isSupportPlaySound=$canPlaySound, isSupportStopPlaySound=$canStopPlaySound, " +
                "isInternational=$isInternational, isOnline=$onlineStatus, " +
                "isSmsServiceOn=$smsServiceStatus, isSelf=$isSelf, distance=$distance)"
    }

    // The companion must be named CREATOR for Android to find it when unparcelling Phone objects.
    companion object CREATOR : Parcelable.Creator<Phone> {
        /**
         * Built once from all defaults, and isEmpty compares against it, so changing any default
         * parameter value changes what counts as empty.
         */
        private val EMPTY = Phone()

        override fun createFromParcel(parcel: Parcel): Phone {
            return Phone(parcel)
        }

        /**
         * The array is filled with nulls, and the Parcel machinery fills its slots.
         */
        override fun newArray(size: Int): Array<Phone?> {
            return arrayOfNulls(size)
        }
    }
}
