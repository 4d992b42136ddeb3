package com.almevex.app.action.livewallpaper.international.cat;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Holds the phone's own wallpaper. Robolectric 4.18.1's own WallpaperManager shadow names a class
 * that SDK 35 lacks, so this one takes its place.
 */
@Implements(WallpaperManager.class)
public class ShadowPhoneWallpaper {
	private static Bitmap wallpaper;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}

	@Implementation
	protected Drawable getDrawable() {
		return new BitmapDrawable(wallpaper);
	}
}
