/*
 * Stand-in for the Blocco host's plug-in SDK (com.almevex.plugin), which no package registry
 * serves. It reads an installed app's icon from the PackageManager.
 */
package com.almevex.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class BloccoPluginUtils {

	private BloccoPluginUtils() {
	}

	public static Drawable getDrawableFromPackageName(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationIcon(packageName);
	}
}
