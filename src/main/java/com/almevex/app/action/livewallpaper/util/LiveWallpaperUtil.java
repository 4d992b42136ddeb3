package com.almevex.app.action.livewallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * お知らせのリンクを開く
 */
public class LiveWallpaperUtil {

	private LiveWallpaperUtil() {
	}

	/**
	 * A link with a scheme opens through ACTION_VIEW; a bare package name starts that app. Both
	 * start as a new task, since the wallpaper has no activity of its own.
	 */
	public static void sendIntent(Context context, String link) {
		Intent intent;
		if (Uri.parse(link).getScheme() != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(link);
			if (intent == null) {
				return;
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
