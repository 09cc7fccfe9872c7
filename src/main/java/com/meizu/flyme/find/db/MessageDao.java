/*
 * Keeps DeviceRecord entries per device in a local SQLite table. saveMessage flattens a record
 * into one row, and getMessages rebuilds a device's records using the same field-to-column
 * mapping, so the two must change together. clearMessages deletes every row for all devices. The
 * open helper creates the table at version 3 and hands older databases to MessageTablePatchHelper,
 * which adds the columns they lack.
 */
package com.meizu.flyme.find.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meizu.flyme.find.info.DeviceRecord;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	private MessageOpenHelper mOpenHelper = null;
	
	public MessageDao(Context context) {
		mOpenHelper = new MessageOpenHelper(context);
	}
	
	public SQLiteDatabase getReadableDatabase() {
		return mOpenHelper.getReadableDatabase();
	}
	
	private class MessageOpenHelper extends SQLiteOpenHelper {

		public MessageOpenHelper(Context context) {
			super(context, "MessageDb", null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh installs get all ten columns here, while databases created earlier gain the
			// last four through the patch helper, so a new column has to be added in both places.
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ");
			sql.append("MessageDbTable");
			sql.append("(");
			sql.append("_id");
			sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			sql.append(", ");
			sql.append("device");
			sql.append(" TEXT NOT NULL");
			sql.append(", ");
			sql.append("content");
			sql.append(" TEXT NOT NULL");
			sql.append(", ");
			sql.append("status");
			sql.append(" INTEGER");
			sql.append(", ");
			sql.append("type");
			sql.append(" INTEGER");
			sql.append(", ");
			sql.append("create_time");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("chat_type");
			sql.append(" INTEGER");
			sql.append(", ");
			sql.append("image_id");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("image_url");
			sql.append(" TEXT");
			sql.append(", ");
			sql.append("thumbnail_image_url");
			sql.append(" TEXT");
			sql.append(");");
			db.execSQL(sql.toString());
			Log.d("MessageDBHelper", "Create Table Successfully.");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs only when a stored database is older than version 3.
			MessageTablePatchHelper.patch(db,oldVersion,newVersion);
		}

	}

	public boolean saveMessage(String device, DeviceRecord record) {
		boolean success = false;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Record fields go into columns whose names differ from them: id to create_time, url to
		// content, flag to chat_type, time to image_id, opId to image_url and content to
		// thumbnail_image_url.
		long id = record.id;
		String content = record.url;
		ContentValues cv = new ContentValues();
		cv.put("device", device);
		cv.put("content", content);
		// Every saved row gets status 3 and type 0, whatever the record held.
		cv.put("status", 3);
		cv.put("type", 0);
		cv.put("create_time", id);
		cv.put("chat_type", record.flag);
		cv.put("image_id", record.time);
		cv.put("image_url", record.opId);
		cv.put("thumbnail_image_url", record.content);
		id = db.insert("MessageDbTable", null, cv);
		success = id > 0L;
		return success;
	}

	public List<DeviceRecord> getMessages(String device) {
		List<DeviceRecord> messages = new ArrayList<DeviceRecord>();
		SQLiteDatabase db = getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append("MessageDbTable");
		sql.append(" WHERE ");
		sql.append("device").append(" = ?");
		Cursor c = db.rawQuery(sql.toString(), new String[] { device });
		if(c!=null) {
			while (c.moveToNext()) {
				try {
					DeviceRecord dr = new DeviceRecord();
					// Reads back the same mapping saveMessage writes, so a saved record returns
					// with its id, url, flag, time, opId and content, plus status 3 and type 0.
					dr.id = c.getLong(c.getColumnIndex("create_time"));
					dr.url = c.getString(c.getColumnIndex("content"));
					dr.status = c.getInt(c.getColumnIndex("status"));
					dr.type = c.getInt(c.getColumnIndex("type"));
					dr.flag = c.getInt(c.getColumnIndex("chat_type"));
					dr.time = c.getLong(c.getColumnIndex("image_id"));
					dr.opId = c.getString(c.getColumnIndex("image_url"));
					dr.content = c.getString(c.getColumnIndex("thumbnail_image_url"));
					messages.add(dr);
				} catch (Exception e) {
					// A row that fails to read is logged and not added; the remaining rows are
					// still returned.
					e.printStackTrace();
				}
			}
			c.close();
		}
		db.close();
		return messages;
	}
	public void clearMessages() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete("MessageDbTable", null, null);
	}

}
