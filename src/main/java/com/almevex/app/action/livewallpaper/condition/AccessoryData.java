package com.almevex.app.action.livewallpaper.condition;

import android.graphics.Bitmap;

/**
 * アクセサリーのデータ<br>
 * buy is GrowingCharaActivity.GOT (0) when the accessory is owned; 2 or more means not owned.
 */
public class AccessoryData {
	public int rowid;
	public int buy;
	public String accessory;
	public String price;
	public Bitmap icons;
}
