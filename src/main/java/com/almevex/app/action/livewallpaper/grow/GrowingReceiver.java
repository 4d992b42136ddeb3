package com.almevex.app.action.livewallpaper.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almevex.app.action.livewallpaper.condition.GrowData;
import com.almevex.app.action.livewallpaper.db.GrowDatabase;

/**
 * 体力回復のアラームを受ける<br>
 * BloccoLiveWallpaper sets the RECOVER alarm every 30 minutes; each one gives back one stamina
 * point, up to 10.
 */
public class GrowingReceiver extends BroadcastReceiver {
	private static final int MAX_POSITIVE = 10;

	/** Cleared by the wallpaper engine when it is destroyed. */
	public static boolean initCat;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.almevex.action.livewallpaper.international.cat.RECOVER".equals(intent.getAction())) {
			GrowData data = GrowDatabase.getDatabese(context);
			if (data != null && data.positive < MAX_POSITIVE) {
				data.positive++;
				GrowDatabase.updateDatabase(context, data);
			}
		}
	}
}
