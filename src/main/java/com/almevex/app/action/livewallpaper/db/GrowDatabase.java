/*
 * Stores the single growth row of GrowData: putDatabase seeds it, getDatabese reads it and
 * updateDatabase overwrites it. The calls need that order, since updating an empty table writes
 * nothing and reading it returns null. Both directions use the same column names, toValues when
 * writing and getColumnIndexOrThrow when reading.
 */
package com.almevex.app.action.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.almevex.app.action.livewallpaper.condition.GrowData;

/**
 * 育成データの読み書き
 */
public class GrowDatabase {

	private GrowDatabase() {
	}

	/** Makes sure the growth row exists; a missing one is written as a new cat. */
	public static void putDatabase(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			// Checking the count first keeps repeated calls from adding a second row; a new
			// GrowData starts at level index 0 with stamina 10.
			if (DatabaseUtils.queryNumEntries(db, DatabaseHelper.GROW) == 0) {
				db.insert(DatabaseHelper.GROW, null, toValues(new GrowData()));
			}
		} finally {
			db.close();
		}
	}

	/** @return the growth row, or null when there is none */
	public static GrowData getDatabese(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// Limit "1" reads just the first row, which is the single row putDatabase seeds.
		Cursor c = db.query(DatabaseHelper.GROW, null, null, null, null, null, null, "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			GrowData data = new GrowData();
			// getColumnIndexOrThrow throws instead of reading a wrong column if the schema lacks
			// the name.
			data.now = c.getInt(c.getColumnIndexOrThrow("now"));
			data.exp = c.getInt(c.getColumnIndexOrThrow("exp"));
			data.positive = c.getInt(c.getColumnIndexOrThrow("positive"));
			data.comstamp1 = c.getInt(c.getColumnIndexOrThrow("comstamp1"));
			data.comstamp2 = c.getInt(c.getColumnIndexOrThrow("comstamp2"));
			data.comstamp3 = c.getInt(c.getColumnIndexOrThrow("comstamp3"));
			data.comstamp4 = c.getInt(c.getColumnIndexOrThrow("comstamp4"));
			data.comstamp5 = c.getInt(c.getColumnIndexOrThrow("comstamp5"));
			data.comstamp6 = c.getInt(c.getColumnIndexOrThrow("comstamp6"));
			return data;
		} finally {
			c.close();
			db.close();
		}
	}

	public static void updateDatabase(Context context, GrowData data) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			// There is no where clause, so every row in the table takes these values; with no row
			// seeded, nothing is written.
			db.update(DatabaseHelper.GROW, toValues(data), null, null);
		} finally {
			db.close();
		}
	}

	/**
	 * The id column is not put, so SQLite assigns it on insert and update leaves it unchanged.
	 */
	private static ContentValues toValues(GrowData data) {
		ContentValues values = new ContentValues();
		values.put("now", data.now);
		values.put("exp", data.exp);
		values.put("positive", data.positive);
		values.put("comstamp1", data.comstamp1);
		values.put("comstamp2", data.comstamp2);
		values.put("comstamp3", data.comstamp3);
		values.put("comstamp4", data.comstamp4);
		values.put("comstamp5", data.comstamp5);
		values.put("comstamp6", data.comstamp6);
		return values;
	}
}
