/*
 * Checks the settings screen reached from the growing screen's button. open() seeds the growing
 * database, builds GrowingCharaActivity, clicks R.id.settingBtn and builds SettingActivity from
 * the started intent. The test saves a change with OK and checks the preferences, the confirmation
 * toast and that the screen closes. It then reopens the screen to see the saved choice and checks
 * that Cancel writes nothing.
 */
package com.almevex.app.action.livewallpaper.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.almevex.app.action.livewallpaper.db.GrowDatabase;
import com.almevex.app.action.livewallpaper.grow.GrowingCharaActivity;
import com.almevex.app.action.livewallpaper.international.cat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Opens the settings screen from the growing screen's button. */
	private SettingActivity open() {
		// The growing screen reads this database when it opens, so it has to exist first.
		GrowDatabase.putDatabase(RuntimeEnvironment.getApplication());
		Activity grow = Robolectric.buildActivity(GrowingCharaActivity.class).setup().get();
		grow.findViewById(R.id.settingBtn).performClick();
		Intent intent = shadowOf(grow).getNextStartedActivity();
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	@Test
	public void okSavesTheChoicesAndCancelLeavesThemAsTheyWere() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		SettingActivity activity = open();
		assertTrue(((CompoundButton) activity.findViewById(R.id.words_on)).isChecked());
		assertTrue(((CompoundButton) activity.findViewById(R.id.wallpaper_original)).isChecked());
		activity.findViewById(R.id.words_off).performClick();
		activity.findViewById(R.id.prefOk).performClick();
		// Only words_pref_enable changed, yet touch_pref_enable is also stored as true on OK.
		assertFalse(settings.getBoolean("words_pref_enable", true));
		assertTrue(settings.getBoolean("touch_pref_enable", false));
		assertEquals(activity.getString(R.string.pref_ok_message), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// A fresh screen must show the saved words_off, which proves OK persisted it.
		activity = open();
		assertTrue(((CompoundButton) activity.findViewById(R.id.words_off)).isChecked());
		activity.findViewById(R.id.words_on).performClick();
		activity.findViewById(R.id.prefCancel).performClick();
		// words_on was clicked but Cancel was pressed, so the stored value stays false.
		assertFalse(settings.getBoolean("words_pref_enable", true));
		assertTrue(activity.isFinishing());
	}
}
