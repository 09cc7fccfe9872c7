/*
 * Stores the latest parking spot in two places: a database row through ParkingDatabaseHelper, and
 * three preference values that the getters read back. Every saveParking call overwrites all three
 * values, so the preferences hold only the last parking. The getters return the stored default
 * when nothing was saved.
 */
package store

import android.content.Context
import com.google.gson.Gson
import com.meizu.flyme.find.model.parking.CarParkInfoRecord
import database.ParkingDatabaseHelper
import com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean
import com.meizu.flyme.find.ui.anchorpoint.bean.CarParkingLocationInfoBean

/**
 * Where the car was parked, as written when parking is detected: the GPS record (a
 * CarParkingLocationInfoBean as JSON), the other location (a CarLocationInfoBean as JSON) and the
 * barometric altitude at the parking spot in metres (0 = none).
 */
object CarParkingStore {
    private const val PREFS = "car_parking"
    private const val KEY_GPS = "gps_json"
    private const val KEY_OTHER = "other_json"
    private const val KEY_ALTITUDE = "altitude"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getGpsJson(context: Context): String = prefs(context).getString(KEY_GPS, "") ?: ""

    @JvmStatic
    fun getOtherJson(context: Context): String = prefs(context).getString(KEY_OTHER, "") ?: ""

    @JvmStatic
    fun getAltitude(context: Context?): Float =
        if (context == null) 0f else prefs(context).getFloat(KEY_ALTITUDE, 0f)

    /**
     * Records a parked car: the guide's target (the parking bean, the other location and the
     * altitude) and the record row that ParkingInfoProvider serves.
     */
    @JvmStatic
    fun saveParking(
        context: Context, record: CarParkInfoRecord, parking: CarParkingLocationInfoBean?,
        other: CarLocationInfoBean?, altitude: Float
    ) {
        // use closes the helper even when save throws. The row gets the parking bean's inner
        // location when there is one, else the other location, and null when both are absent.
        ParkingDatabaseHelper(context).use {
            it.save(record, parking?.carParkingLocationBean ?: other)
        }
        val gson = Gson()
        // A missing bean is written as empty so that a record from an earlier parking cannot
        // survive. apply writes asynchronously, and reads in this process see the new values at
        // once.
        prefs(context).edit()
            .putString(KEY_GPS, if (parking == null) "" else gson.toJson(parking))
            .putString(KEY_OTHER, if (other == null) "" else gson.toJson(other))
            .putFloat(KEY_ALTITUDE, altitude)
            .apply()
    }
}
