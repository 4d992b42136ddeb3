/*
 * Creates the app's SQLite file at schema version 1 with three tables; the shown db classes build
 * a new helper for each call and close the database when done.
 */
package com.almevex.app.action.livewallpaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * アプリのデータベース<br>
 * One database with the growth row, the accessories and the notices that the Blocco host
 * stores.
 */
class DatabaseHelper extends SQLiteOpenHelper {
	static final String GROW = "grow";
	static final String ACCESSORY = "accessory";
	static final String NOTICE = "notice";

	DatabaseHelper(Context context) {
		// A null cursor factory uses the default cursors; raising the version would make the
		// framework call onUpgrade, which changes nothing.
		super(context, "cat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + GROW + " (id INTEGER PRIMARY KEY, now INTEGER, exp INTEGER, positive INTEGER,"
				+ " comstamp1 INTEGER, comstamp2 INTEGER, comstamp3 INTEGER, comstamp4 INTEGER, comstamp5 INTEGER, comstamp6 INTEGER)");
		db.execSQL("CREATE TABLE " + ACCESSORY + " (rowid INTEGER PRIMARY KEY, buy INTEGER)");
		// Every notice column except package_name has a non-null default, so a partly filled row
		// still reads back without nulls there.
		db.execSQL("CREATE TABLE " + NOTICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL DEFAULT '',"
				+ " comment TEXT NOT NULL DEFAULT '', command TEXT NOT NULL DEFAULT '', type TEXT NOT NULL DEFAULT '0',"
				+ " package_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
