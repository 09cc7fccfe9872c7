/*
 * Stores address lines for a point in a local SQLite table keyed by latitude, longitude, map type
 * and language. saveLocation inserts one row per call with no check for an existing row, and
 * findLocation reads back the address for the same four keys. Both go through the private open
 * helper, which creates the table the first time the database is opened.
 */
package com.meizu.flyme.find.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meizu.flyme.find.info.LocationAddress;

public class LocationDao {
	private LocationOpenHelper mOpenHelper = null;
	
	public LocationDao(Context context) {
		mOpenHelper = new LocationOpenHelper(context);
	}
	
	public SQLiteDatabase getReadableDatabase() {
		return mOpenHelper.getReadableDatabase();
	}
	
	private class LocationOpenHelper extends SQLiteOpenHelper {

		public LocationOpenHelper(Context context) {
			super(context, "LocationDb", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds the table once per database. The four key columns are NOT NULL, and the
			// address columns may hold null. The district column is spelled "distict" here and in
			// both the writer and the reader, so all three must stay in step.
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ");
			sql.append("LocationDbTable");
			sql.append("(");
			sql.append("_id");
			sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			sql.append(", ");
			sql.append("lat");
			sql.append(" TEXT NOT NULL");
			sql.append(", ");
			sql.append("lon");
			sql.append(" TEXT NOT NULL");
			sql.append(", ");
			sql.append("maptype");
			sql.append(" TEXT NOT NULL");
			sql.append(", ");
			sql.append("language_type");
			sql.append(" TEXT NOT NULL");
			sql.append(", ");
			sql.append("location");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("province");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("city");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("distict");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("street");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("street_number");
			sql.append(" TEXT");
			sql.append(");");
			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}

	/**
	 * Returns true only when the insert gives a positive row id, since SQLiteDatabase.insert
	 * returns -1 on failure. info must not be null, because its fields are read directly.
	 */
	public boolean saveLocation(double lat, double lon, int maptype, String lang_type, LocationAddress info) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		ContentValues here = new ContentValues();
		// The coordinates and map type go into TEXT columns; findLocation compares them against
		// the String.valueOf forms of the same values.
		here.put("lat", lat);
		here.put("lon", lon);
		here.put("maptype", maptype);
		here.put("language_type", lang_type);
		here.put("location", info.location);
		here.put("province", info.province);
		here.put("city", info.city);
		here.put("distict", info.district);
		here.put("street", info.street);
		here.put("street_number", info.streetNumber);
		long id = db.insert("LocationDbTable", null, here);
		return id>0L;
	}

	public LocationAddress findLocation(double lat, double lon, int mapType, String lang_type) {
		LocationAddress here = null;
		SQLiteDatabase db = getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append("LocationDbTable");
		sql.append(" WHERE ");
		sql.append("lat").append(" = ?");
		sql.append(" AND ");
		sql.append("lon").append(" = ?");
		sql.append(" AND ");
		sql.append("maptype").append(" = ?");
		sql.append(" AND ");
		sql.append("language_type").append(" = ?");
		// All four values are bound as string arguments. For example, lat 22.5, lon 113.9 and
		// mapType 1 are bound as "22.5", "113.9" and "1".
		Cursor c = db.rawQuery(sql.toString(), new String[]{String.valueOf(lat), String.valueOf(lon), String.valueOf(mapType), lang_type});
		if(c!=null && c.getCount()>0) {
			// Each matching row overwrites here, so with duplicate rows the last one read is
			// returned; with no match, null is returned.
			while (c.moveToNext()) {
				try {
					here = new LocationAddress();
					here.location = c.getString(c.getColumnIndex("location"));
					here.province = c.getString(c.getColumnIndex("province"));
					here.city = c.getString(c.getColumnIndex("city"));
					here.district = c.getString(c.getColumnIndex("distict"));
					here.street = c.getString(c.getColumnIndex("street"));
					here.streetNumber = c.getString(c.getColumnIndex("street_number"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (c != null) c.close();
		// The database is closed after the read, so the next call reopens it through the helper.
		db.close();
		return here;
	}

}
