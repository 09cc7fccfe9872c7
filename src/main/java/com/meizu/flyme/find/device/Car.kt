/*
 * Holds one bound car as Gson fills it from the JSON field names in the annotations, and carries
 * it between components as a Parcelable. The parcel constructor and writeToParcel move the same 24
 * values in the same order, so both must change together when a field is added. The card class,
 * sort key, state and icon that every Device supplies come from the car's own fields. isNearby and
 * getCarLocationInfoBean derive the parking guidance inputs from the computed distance and the
 * last fix.
 */
package com.meizu.flyme.find.device

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meizu.flyme.find.R
import com.meizu.widget.card.CarOperateCard
import com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean
import com.meizu.flyme.find.ui.anchorpoint.config.CarMinDistance
import w6.CarState
import w6.DeviceState

/**
 * A bound car, with the fields of the bound-car query (info/CarInfoResponseBean). The key's
 * brand and OEM id say which car maker the digital key talks to.
 */
class Car() : Device {
    @SerializedName("name")
    override var name: String = ""
    @SerializedName("avatarUrl")
    override var deviceModelUrl: String = ""
    @SerializedName("latitude")
    override var latitude: Double = 0.0
    @SerializedName("longitude")
    override var longitude: Double = 0.0
    @SerializedName("locateTime")
    override var locateTime: Long = 0
    @SerializedName("bindTime")
    override var bindTime: Long = 0
    @SerializedName("deviceId")
    override var deviceId: String = ""
    /**
     * -1 lies outside the range isNearby accepts, so a car whose distance has not been set never
     * counts as near.
     */
    override var distance: Int = -1
    override var detailLocation: String = ""
    override var shortLocation: String = ""

    @SerializedName("vin")
    var vin: String = ""
    @SerializedName("licence")
    var licence: String = ""
    @SerializedName("keyType")
    var keyType: String = ""
    @SerializedName("vehicleBrand")
    var vehicleBrand: String = ""
    @SerializedName("vehicleOemId")
    var vehicleOemId: String = ""
    /**
     * Kept private so writes go through setFloorNum, which turns null into an empty string, and
     * reads go through displayFloorNum.
     */
    @SerializedName("floorNum")
    private var floorNum: String = ""
    @SerializedName("parkingSpaceNum")
    var parkingSpaceNum: String = ""
    @SerializedName("remark")
    var remark: String = ""
    @SerializedName("parkTime")
    var parkTime: Long = 0
    @SerializedName("parkStatus")
    var parkStatus: Int = 0
    @SerializedName("parkingInfoStatus")
    var parkingInfoStatus: Int = 0
    @SerializedName("chargeLevel")
    var chargeLevel: String = ""
    @SerializedName("oilDistanceToEmpty")
    var oilDistanceToEmpty: Int = 0
    @SerializedName("batteryDistanceToEmpty")
    var batteryDistanceToEmpty: Int = 0

    /** The parking floor as the card and the guide show it; empty when unknown. */
    val displayFloorNum: String
        get() = floorNum.trim()

    fun setFloorNum(floorNum: String?) {
        // Turning null into an empty string lets displayFloorNum trim without a null check; for
        // example " B2 " later reads as "B2".
        this.floorNum = floorNum ?: ""
    }

    /**
     * Worked out from parkStatus on every read, so a parkStatus change shows at once without a
     * cached state going stale.
     */
    override val state: DeviceState
        get() = CarState.of(parkStatus)

    /**
     * The bind time is the sort key, so cars order by when they were bound.
     */
    override val sort: Long
        get() = bindTime

    override val cardViewClazz: Class<*>
        get() = CarOperateCard::class.java

    override val defaultIconRes: Int
        get() = R.drawable.ic_car

    override val realDeviceImageUrl: String
        get() = deviceModelUrl

    fun isNearby(): Boolean {
        // The range is inclusive: 0 and TYPE_DISTANCE_20 both count as near, while the default -1
        // does not.
        return distance in 0..CarMinDistance.TYPE_DISTANCE_20
    }

    /**
     * Both time and locationTimeStamp take locateTime. A fix counts as successful when either
     * coordinate is nonzero: latitude 0.0 with longitude 0.0 gives false, and latitude 22.5 with
     * longitude 0.0 gives true.
     */
    fun getCarLocationInfoBean(): CarLocationInfoBean {
        return CarLocationInfoBean(
            longitude = longitude,
            latitude = latitude,
            time = locateTime,
            locationTimeStamp = locateTime,
            locationDescribe = detailLocation,
            isSuccessLocation = latitude != 0.0 || longitude != 0.0
        )
    }

    override fun isEmpty(): Boolean {
        // A car is empty only when both identifiers are missing, so a car that has a vin but no
        // deviceId still counts as a real one.
        return vin.isEmpty() && deviceId.isEmpty()
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. Any mismatch shifts every
     * later value. A null string comes back as an empty string, so the non-null properties hold.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        deviceModelUrl = parcel.readString() ?: ""
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        locateTime = parcel.readLong()
        bindTime = parcel.readLong()
        deviceId = parcel.readString() ?: ""
        distance = parcel.readInt()
        detailLocation = parcel.readString() ?: ""
        shortLocation = parcel.readString() ?: ""
        vin = parcel.readString() ?: ""
        licence = parcel.readString() ?: ""
        keyType = parcel.readString() ?: ""
        vehicleBrand = parcel.readString() ?: ""
        vehicleOemId = parcel.readString() ?: ""
        floorNum = parcel.readString() ?: ""
        parkingSpaceNum = parcel.readString() ?: ""
        remark = parcel.readString() ?: ""
        parkTime = parcel.readLong()
        parkStatus = parcel.readInt()
        parkingInfoStatus = parcel.readInt()
        chargeLevel = parcel.readString() ?: ""
        oilDistanceToEmpty = parcel.readInt()
        batteryDistanceToEmpty = parcel.readInt()
    }

    /**
     * Keep this order identical to the parcel constructor, including the private floorNum, which
     * is written raw rather than trimmed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(deviceModelUrl)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeLong(locateTime)
        parcel.writeLong(bindTime)
        parcel.writeString(deviceId)
        parcel.writeInt(distance)
        parcel.writeString(detailLocation)
        parcel.writeString(shortLocation)
        parcel.writeString(vin)
        parcel.writeString(licence)
        parcel.writeString(keyType)
        parcel.writeString(vehicleBrand)
        parcel.writeString(vehicleOemId)
        parcel.writeString(floorNum)
        parcel.writeString(parkingSpaceNum)
        parcel.writeString(remark)
        parcel.writeLong(parkTime)
        parcel.writeInt(parkStatus)
        parcel.writeInt(parkingInfoStatus)
        parcel.writeString(chargeLevel)
        parcel.writeInt(oilDistanceToEmpty)
        parcel.writeInt(batteryDistanceToEmpty)
    }

    override fun describeContents(): Int {
        // 0 declares that the parcel holds no file descriptors or other special objects.
        return 0
    }

    override fun toString(): String {
        return "Car(vin=$vin, name=$name, deviceId=$deviceId, brand=$vehicleBrand, " +
                "latitude=$latitude, longitude=$longitude, parkStatus=$parkStatus)"
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that the Android
     * Parcelable machinery looks up to rebuild a Car.
     */
    companion object CREATOR : Parcelable.Creator<Car> {
        override fun createFromParcel(parcel: Parcel): Car {
            return Car(parcel)
        }

        override fun newArray(size: Int): Array<Car?> {
            return arrayOfNulls(size)
        }
    }
}
