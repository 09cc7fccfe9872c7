/*
 * Holds a named parking spot whose coordinates are kept as strings, mapped by Gson to the keys
 * name, latitude, longitude and id, and passed between Android components as a Parcelable. The
 * parcel constructor reads fields in the same order that writeToParcel writes them, so the two
 * must change together.
 */
package com.meizu.flyme.find.ui.parking

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ParkingPosition @JvmOverloads constructor(
    @field:SerializedName("name") val title: String = "",
    @field:SerializedName("latitude") val latitude: String = "",
    @field:SerializedName("longitude") val longitude: String = "",
    @field:SerializedName("id") var id: Int = -1
) : Parcelable {

    /**
     * Null strings read from the parcel become empty strings, which match the constructor
     * defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParkingPosition> {
        override fun createFromParcel(parcel: Parcel): ParkingPosition {
            return ParkingPosition(parcel)
        }

        override fun newArray(size: Int): Array<ParkingPosition?> {
            return arrayOfNulls(size)
        }
    }
}
