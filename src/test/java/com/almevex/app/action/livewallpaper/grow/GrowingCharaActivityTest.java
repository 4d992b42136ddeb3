/*
 * Drives GrowingCharaActivity through Robolectric against the real growth database. Each test
 * seeds level, exp and stamina, clicks a command button, and then checks the started intent, the
 * latest dialog and the stored row. open updates the row before building the activity, so the
 * screen starts from the seeded values. closeAndRead pauses the activity first, because the tests
 * expect the stored state as it is after the pause.
 */
package com.almevex.app.action.livewallpaper.grow;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.almevex.app.action.livewallpaper.BloccoHost;
import com.almevex.app.action.livewallpaper.condition.GrowData;
import com.almevex.app.action.livewallpaper.db.GrowDatabase;
import com.almevex.app.action.livewallpaper.international.cat.R;
import com.almevex.app.action.livewallpaper.util.BloccoLiveWallpaperTutorial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrowingCharaActivityTest {

	private Application app;
	private ActivityController<GrowingCharaActivity> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Seeds the growth row; without it the GrowDatabase read in open would return null.
		GrowDatabase.putDatabase(app);
	}

	/** Stores the cat, then opens the growing screen as the wallpaper does. */
	private GrowingCharaActivity open(int now, int exp, int positive) {
		GrowData data = GrowDatabase.getDatabese(app);
		data.now = now;
		data.exp = exp;
		data.positive = positive;
		GrowDatabase.updateDatabase(app, data);
		// setup runs create, start and resume, so the activity starts after the seeded row is
		// stored.
		controller = Robolectric.buildActivity(GrowingCharaActivity.class).setup();
		return controller.get();
	}

	private GrowData closeAndRead() {
		controller.pause();
		return GrowDatabase.getDatabese(app);
	}

	private static String dialogMessage() {
		// getLatestDialog is the most recent dialog shown; if none was shown, the cast and
		// getMessage fail.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void workTakesOneStaminaAddsExpAndOpensTheResultScreen() {
		GrowingCharaActivity activity = open(0, 0, 3);
		activity.findViewById(R.id.work).performClick();

		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(GrowingActionActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(app.getResources().getStringArray(R.array.exe_command)[0], result.getStringExtra("COMMAND"));
		GrowData data = closeAndRead();
		// Work with stamina 3 leaves 2, so it costs one point. exp equals the POINT extra because
		// it started at 0, and comstamp1 counts one use.
		assertEquals(2, data.positive);
		assertEquals(result.getIntExtra("POINT", 0), data.exp);
		assertTrue(data.exp > 0);
		assertEquals(1, data.comstamp1);

		ActivityController<GrowingActionActivity> screen = Robolectric.buildActivity(GrowingActionActivity.class, result).setup();
		GrowingActionActivity action = screen.get();
		assertEquals("Work", ((TextView) action.findViewById(R.id.commandAction)).getText().toString());
		assertEquals(result.getStringExtra("RESULT"), ((TextView) action.findViewById(R.id.myMessage)).getText().toString());
		// A fresh GrowingActionActivity is used only to query the static open screen.
		assertTrue(new GrowingActionActivity().isExistDuplicateActivity(activity));
		action.findViewById(R.id.buttonOK).performClick();
		assertTrue(action.isFinishing());
		// After OK the screen is finishing, so the check turns false even before onDestroy clears
		// the static field.
		assertFalse(new GrowingActionActivity().isExistDuplicateActivity(activity));
	}

	@Test
	public void aCommandWithoutEnoughStaminaIsRefusedNamingTheStaminaNeeded() {
		GrowingCharaActivity activity = open(0, 0, 3);
		activity.findViewById(R.id.scold).performClick();
		// Scold needs 4 stamina; with 3 the refusal names 4, nothing starts, and the stamina stays
		// at 3.
		assertEquals(String.format(app.getString(R.string.grows_default_limit), 4), dialogMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(3, closeAndRead().positive);
	}

	@Test
	public void reachingThirtyExpRaisesTheLevelWithSeventyFiveCredits() {
		// 29 exp plus the work gain reaches 30, so level index 0 becomes 1, the NOW extra reports
		// 1, and comstamp5 goes from 0 to 75.
		GrowingCharaActivity activity = open(0, 29, 10);
		activity.findViewById(R.id.work).performClick();
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("NOW", 0));
		GrowData data = closeAndRead();
		assertEquals(1, data.now);
		assertEquals(75, data.comstamp5);
	}

	@Test
	public void atLevelTenEveryCommandIsRefused() {
		// Index 9 is shown as level 10; there every command is refused with not_grow and no
		// stamina is taken.
		GrowingCharaActivity activity = open(9, 769, 10);
		activity.findViewById(R.id.work).performClick();
		assertEquals(app.getString(R.string.not_grow), dialogMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(10, closeAndRead().positive);
	}

	@Test
	public void translationDebugModeStepsThroughTheDebugArraysInOrder() {
		// With the serifings flag, the work messages come from the debug arrays in order: both
		// entries of comstamp1_exp0_1, then the first of comstamp1_exp0_2.
		app.getSharedPreferences("disprop_debug", Context.MODE_PRIVATE).edit().putBoolean("serifings", true).commit();
		GrowingCharaActivity activity = open(0, 0, 1);
		String[] first = app.getResources().getStringArray(R.array.comstamp1_exp0_1);
		String[] second = app.getResources().getStringArray(R.array.comstamp1_exp0_2);
		for (String expected : new String[] { first[0], first[1], second[0] }) {
			activity.findViewById(R.id.work).performClick();
			assertEquals(expected, shadowOf(activity).getNextStartedActivity().getStringExtra("MESSAGE"));
		}
		// Stamina starts at 1 and is still 1 after three works, so debug mode takes none.
		assertEquals(1, closeAndRead().positive);
	}

	@Test
	public void theBloccoButtonOpensTheMarketWithoutBloccoAndItsPluginListWithIt() {
		GrowingCharaActivity activity = open(0, 0, 10);
		activity.findViewById(R.id.bloccoOKBtn).performClick();
		// Without the host installed, the button opens the market page for the host package.
		assertEquals("market://details?id=com.gclue.tpon", shadowOf(activity).getNextStartedActivity().getDataString());
		controller.pause().stop().destroy();

		// Once the host is installed, the same button starts a host activity carrying this app's
		// package name as its id extra.
		BloccoHost.install(app);
		activity = open(0, 0, 10);
		activity.findViewById(R.id.bloccoOKBtn).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.gclue.tpon", list.getComponent().getPackageName());
		assertEquals(app.getPackageName(), list.getStringExtra("id"));

		BloccoLiveWallpaperTutorial.launchGallery(activity);
		// The tutorial helpers also start host activities; the gallery one passes the id extra
		// "12".
		assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
		BloccoLiveWallpaperTutorial.launchBlocco(activity);
		assertEquals("com.gclue.tpon", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}
}
