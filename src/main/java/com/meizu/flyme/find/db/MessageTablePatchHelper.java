/*
 * Brings an older message table up to the current column set during a schema upgrade, and is
 * called from the open helper's onUpgrade. For an old version of 3 or lower it checks each of four
 * columns and adds only those that are missing, so running it a second time adds nothing.
 */
package com.meizu.flyme.find.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MessageTablePatchHelper {
	public static void patch(SQLiteDatabase db, int oldVersion, int versionCode){
		addMissingColumns(db,oldVersion);
	}

	private final static void addMissingColumns(SQLiteDatabase db, int oldVersion) {
		if(oldVersion <= 3){
			 addColumnIfMissing(db, "MessageDbTable", "chat_type", "INTEGER");
			 addColumnIfMissing(db, "MessageDbTable", "image_id", "TEXT");
			 addColumnIfMissing(db, "MessageDbTable", "image_url", "TEXT");
			 addColumnIfMissing(db, "MessageDbTable", "thumbnail_image_url", "TEXT");
		}
	}

	private static boolean addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String columnType) {
		boolean ret = false;
		if (!hasColumn(db, tableName, columnName)){
			String sql = "ALTER TABLE " + tableName
					+ " ADD " + columnName
					+ " " + columnType;
			db.execSQL(sql);
			ret = true;
		}
		return ret;
	}

	private static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
		boolean hasColumn = false;
		Cursor c = null;
		try {
			// LIMIT 0 returns no rows but still exposes the column names for getColumnIndex to
			// search; a result of -1 means the column is absent.
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			c = db.rawQuery(sql, null);
			if ((c != null) && (c.getColumnIndex(columnName) != -1)){
				hasColumn = true;
			}
		} catch (Exception e) {
			// If the probe itself fails, the column counts as missing, so addColumnIfMissing goes
			// on to attempt the ALTER.
			Log.e("MessageTablePatchHelper", "checkColumnExists..." + e.getMessage());
			return hasColumn;
		} finally {
			if ((c != null) && (!c.isClosed())){
				c.close();
			}
		}
		return hasColumn;
	}
}
