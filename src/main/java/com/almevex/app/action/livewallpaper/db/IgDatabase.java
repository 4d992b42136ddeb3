package com.almevex.app.action.livewallpaper.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevex.app.action.livewallpaper.condition.IgData;

import java.util.ArrayList;
import java.util.List;

/**
 * Bloccoのお知らせの読み込み<br>
 * The Blocco host fills the notice table; this app only reads it.
 */
public class IgDatabase {

	private IgDatabase() {
	}

	/**
	 * @param packageName only the notices of this package, or all when null
	 * @param limit at most this many notices, newest first
	 */
	public static List<IgData> getDatabese(Context context, String packageName, int limit) {
		List<IgData> list = new ArrayList<IgData>();
		String selection = packageName == null ? null : "package_name = ?";
		String[] args = packageName == null ? null : new String[] { packageName };
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor c = db.query(DatabaseHelper.NOTICE, new String[] { "title", "comment", "command", "type", "package_name" },
				selection, args, null, null, "_id DESC", String.valueOf(limit));
		try {
			while (c.moveToNext()) {
				IgData data = new IgData();
				data.title = c.getString(0);
				data.comment = c.getString(1);
				data.command = c.getString(2);
				data.type = c.getString(3);
				data.packageName = c.getString(4);
				list.add(data);
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}
}
