/*
 * Makes the Robolectric package manager report the Blocco host as installed, with a launcher
 * activity, so code that looks for it finds it. Without the launcher intent filter,
 * getLaunchIntentForPackage for that package would return null.
 */
package com.almevex.app.action.livewallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import static org.robolectric.Shadows.shadowOf;

/** Installs the Blocco host app (com.gclue.tpon) with a launcher screen, as a phone that has it. */
public final class BloccoHost {
	private BloccoHost() {
	}

	public static void install(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.gclue.tpon";
		shadowOf(context.getPackageManager()).installPackage(info);
		// The MAIN/LAUNCHER filter is bound to this component, so launcher queries for the package
		// resolve to it.
		ComponentName main = new ComponentName("com.gclue.tpon", "com.gclue.tpon.Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
	}
}
