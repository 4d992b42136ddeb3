/*
 * Stand-in for the Blocco host's plug-in SDK (com.almevex.plugin), which no package registry
 * serves. It only starts the host app's screen with the values the callers hand in.
 */
package com.almevex.plugin;

import android.app.Activity;
import android.content.Intent;

public class BloccoGalleryManager {
	private static final String HOST_PACKAGE = "com.gclue.tpon";

	private final Activity activity;

	public BloccoGalleryManager(Activity activity) {
		this.activity = activity;
	}

	/** Opens the host's pick-up page of one plug-in pack. */
	public void startPickupActivity(Activity activity, String packID, String packName) {
		start(activity, "pickup", packID, packName);
	}

	/** Opens the host's plug-in list at one plug-in. */
	public void startPluginListActivity(Activity activity, String pluginPackageName, String pluginName) {
		start(activity, "pluginList", pluginPackageName, pluginName);
	}

	private void start(Activity caller, String screen, String id, String name) {
		Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage(HOST_PACKAGE);
		if (intent == null) {
			return;
		}
		intent.putExtra("screen", screen);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		caller.startActivity(intent);
	}
}
