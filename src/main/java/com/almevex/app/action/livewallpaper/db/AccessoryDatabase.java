/*
 * Reads and writes accessory ownership rows in the accessory table of DatabaseHelper's database.
 * Each call opens its own connection and closes it before returning. Reading fills only rowid and
 * buy, so the other AccessoryData fields stay null.
 */
package com.almevex.app.action.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevex.app.action.livewallpaper.condition.AccessoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * アクセサリーの所持状況の読み書き
 */
public class AccessoryDatabase {

	private AccessoryDatabase() {
	}

	/** @return every accessory row in rowid order */
	public static List<AccessoryData> getDatabese(Context context) {
		List<AccessoryData> list = new ArrayList<AccessoryData>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// Ordering by rowid keeps the list in a stable order; an empty table yields an empty list.
		Cursor c = db.query(DatabaseHelper.ACCESSORY, new String[] { "rowid", "buy" }, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				AccessoryData data = new AccessoryData();
				data.rowid = c.getInt(0);
				data.buy = c.getInt(1);
				list.add(data);
			}
		} finally {
			// The cursor is closed before the database that owns it, even when reading throws.
			c.close();
			db.close();
		}
		return list;
	}

	/** Inserts the row, or replaces the one with the same rowid. */
	public static void putDatabase(Context context, AccessoryData data) {
		ContentValues values = new ContentValues();
		values.put("rowid", data.rowid);
		values.put("buy", data.buy);
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			// replace removes any row with the same rowid primary key and inserts this one, so
			// saving the same accessory twice leaves a single row.
			db.replace(DatabaseHelper.ACCESSORY, null, values);
		} finally {
			db.close();
		}
	}
}
