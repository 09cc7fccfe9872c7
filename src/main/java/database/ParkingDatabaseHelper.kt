/*
 * One table, keyed by VIN, holds a car's latest parking record together with the location where it
 * was taken. save writes the whole row in one replace, while update changes a single text column
 * and adds the row if it is missing. Both go through writableDatabase, which SQLiteOpenHelper
 * opens lazily on first use.
 */
package database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.meizu.flyme.find.model.parking.CarParkInfoRecord
import com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean

/**
 * The parking record of each car (one row a VIN), served to other apps by ParkingInfoProvider.
 */
class ParkingDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "parking_info.db", null, 1) {

    /**
     * These column names are the keys that callers use to read and write the table.
     */
    companion object {
        const val TABLE = "parking_info"
        const val VIN = "vin"
        const val FLOOR = "floor"
        const val SPACE_NUM = "parking_space_num"
        const val REMARK = "remark"
        const val PARK_TIME = "park_time"
        const val PARK_STATUS = "park_status"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val RADIUS = "radius"
        const val DESCRIBE = "location_describe"
    }

    /**
     * SQLiteOpenHelper runs this only when the database file is first created at version 1; the
     * VIN primary key keeps at most one row per car.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE ($VIN TEXT PRIMARY KEY, $FLOOR TEXT, $SPACE_NUM TEXT, $REMARK TEXT, " +
                    "$PARK_TIME INTEGER, $PARK_STATUS INTEGER, $LATITUDE REAL, $LONGITUDE REAL, " +
                    "$RADIUS REAL, $DESCRIBE TEXT)"
        )
    }

    /**
     * The version passed to the constructor is 1; if it is raised, this body leaves the existing
     * table exactly as it was.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** Writes (or replaces) the car's row. */
    fun save(record: CarParkInfoRecord, location: CarLocationInfoBean?) {
        val values = ContentValues().apply {
            put(VIN, record.vin)
            put(FLOOR, record.floor.floor)
            put(SPACE_NUM, record.spaceNum.parkingSpaceNum)
            put(REMARK, record.remark)
            put(PARK_TIME, record.parkTime)
            put(PARK_STATUS, record.parkStatus)
            // Without a location, the columns get 0.0, 0.0, a radius of 0 and an empty description
            // instead of NULL.
            put(LATITUDE, location?.latitude ?: 0.0)
            put(LONGITUDE, location?.longitude ?: 0.0)
            put(RADIUS, location?.radius ?: 0f)
            put(DESCRIBE, location?.locationDescribe ?: "")
        }
        // CONFLICT_REPLACE drops any existing row with the same VIN before inserting, so every
        // column is rewritten, including the location columns, which go back to zero when location
        // is null.
        writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Changes one text column of the car's row, making the row if there is none. */
    fun update(vin: String, column: String, value: String) {
        val values = ContentValues().apply { put(column, value) }
        // update returns the number of rows it changed; 0 means the VIN has no row yet. For
        // example, update("V1", FLOOR, "B2") on an empty table then inserts (V1, B2), leaving the
        // other columns NULL. column goes in as a raw key, so it must be one of the companion
        // names.
        if (writableDatabase.update(TABLE, values, "$VIN = ?", arrayOf(vin)) == 0) {
            values.put(VIN, vin)
            writableDatabase.insert(TABLE, null, values)
        }
    }
}
