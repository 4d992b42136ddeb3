/*
 * Drives the cat live wallpaper engine under Robolectric and checks what it draws, schedules,
 * starts and says, by reading pixels of the one bitmap that ShadowSurfaceHolder paints every frame
 * on. Every test first calls create(), which makes the engine and schedules its alarm, then show()
 * to size it to 720x1280 and make it visible. After that, taps go in through onCommand and time
 * moves on through looper idling. Thread.sleep adds real time where the engine's tap timing has to
 * pass. Preferences must be committed before create() to take effect, and the frame is static
 * state that setUp clears.
 */
package com.almevex.app.action.livewallpaper.international.cat;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.almevex.app.action.livewallpaper.BloccoHost;
import com.almevex.app.action.livewallpaper.condition.GrowData;
import com.almevex.app.action.livewallpaper.db.GrowDatabase;
import com.almevex.app.action.livewallpaper.grow.GrowingCharaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSurfaceHolder.class, ShadowPhoneWallpaper.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloccoLiveWallpaperTest {
	// Broadcast action for Blocco events; the event number rides in the "BID" int extra.
	private static final String OUTPUT = "com.almevex.action.livewallpaper.international.cat.OUTPUT";

	private Application app;
	// Set only by create(), so every test calls create() before show(), tap() or any engine
	// method.
	private BloccoLiveWallpaper.WallpaperEngine engine;

	@Before
	public void setUp() {
		// The frame bitmap is static, so without this reset pixels and frame counts from the
		// previous test would stay and skew count() and sameAs checks.
		ShadowSurfaceHolder.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private void create() {
		// setupService runs the service through its creation, and the cast gives access to the
		// engine's own callbacks.
		engine = (BloccoLiveWallpaper.WallpaperEngine) Robolectric.setupService(BloccoLiveWallpaper.class).onCreateEngine();
	}

	// The order matters: the surface must be created, then sized to 720x1280 to match the shadow's
	// bitmap, then made visible before anything draws; the 300 ms idle lets the first frames post.
	private void show() {
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 720, 1280);
		engine.onVisibilityChanged(true);
		idle(300);
	}

	// Advances the paused main looper's clock by ms and runs every delayed task that falls due
	// within it, which is how the engine's animation timers are stepped.
	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void tap(int x, int y) {
		// A tap at x,y with z 0, no extras and no result requested, as the home screen sends it.
		engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
	}

	/** The colour in the middle of a frame of the art, as the engine decodes it. */
	private int colourOf(String asset) throws Exception {
		// The art is decoded in RGB_565 at (60,60) so its colour matches exactly what lands in the
		// frame; count() compares exact ints, so a different config would find no pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(app.getAssets().open(asset), null, opt).getPixel(60, 60);
	}

	// Copies the whole frame (720x1280 = 921600 pixels) and counts exact ARGB matches; the tests
	// read a count above 1000 as a sprite of that colour being on screen.
	private static int count(int colour) {
		Bitmap frame = ShadowSurfaceHolder.frame;
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		int n = 0;
		for (int p : pixels) {
			if (p == colour) {
				n++;
			}
		}
		return n;
	}

	/** RGB_565 keeps five or six bits of each channel. */
	private static boolean near(int a, int b) {
		// Checks blue, green and red (shifts 0, 8, 16) and skips alpha; a gap of up to 8 per
		// channel covers the rounding of 5-bit red and blue, whose steps are 8 apart, so 0x20 and
		// 0x27 still match.
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	// Only create() runs before the alarm check, so the half-hour RECOVER alarm is scheduled when
	// the engine is created, not when the surface appears.
	@Test
	public void startsTheRecoverAlarmAndDrawsTheRoomWithTheCatWalking() throws Exception {
		create();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.interval);
		assertEquals("com.almevex.action.livewallpaper.international.cat.RECOVER",
				shadowOf(alarm.operation).getSavedIntent().getAction());

		show();
		// Compares a corner of the frame with the top-left pixel of the room art; near() allows
		// for the engine drawing through a lower-depth bitmap.
		int wall = BitmapFactory.decodeResource(app.getResources(), R.drawable.catwallpaper).getPixel(0, 0);
		assertTrue(near(wall, ShadowSurfaceHolder.frame.getPixel(10, 10)));
		// A copy is needed because the frame bitmap keeps being redrawn in place; comparing with
		// it directly would always match.
		Bitmap before = ShadowSurfaceHolder.frame.copy(Bitmap.Config.ARGB_8888, false);
		idle(600);
		assertFalse(before.sameAs(ShadowSurfaceHolder.frame));
	}

	// debug_home holds names of array resources; each name is resolved through getIdentifier, so
	// the list ends up holding every line of all those arrays.
	private List<String> allLines() {
		List<String> lines = new ArrayList<String>();
		for (String name : app.getResources().getStringArray(R.array.debug_home)) {
			lines.addAll(Arrays.asList(app.getResources().getStringArray(
					app.getResources().getIdentifier(name, "array", app.getPackageName()))));
		}
		return lines;
	}

	// The lines come in a custom toast view, so the text is read from its R.id.toast TextView
	// rather than from the toast's own text.
	private static String toastLine() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
	}

	@Test
	public void withThePhonesWallpaperChosenTheCatWalksOnIt() throws Exception {
		Bitmap own = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		own.eraseColor(0xFF2050A0);
		WallpaperManager.getInstance(app).setBitmap(own);
		// The preference is committed before create() so the engine sees it on start, and the
		// solid 0xFF2050A0 fill is what then shows at (10,10) instead of the room.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wallpaper_pref_enable", true).commit();
		create();
		show();
		assertTrue(near(0xFF2050A0, ShadowSurfaceHolder.frame.getPixel(10, 10)));
	}

	@Test
	public void aTapOnTheCatShowsTheHintTheFirstTimeThenALineHalfASecondLater() throws Exception {
		create();
		show();
		// (504, 960) lies on the cat in the 720x1280 frame; within 100 ms nothing is shown yet.
		tap(504, 960);
		idle(100);
		assertNull(ShadowToast.getLatestToast());
		// Real sleep lets the half-second wait run out, so the tap is taken as a single one,
		// unlike the back-to-back taps that open the growing screen.
		Thread.sleep(600);
		idle(100);
		assertEquals(app.getString(R.string.doubleTapInside), ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("init_pref", false));

		// Waits out the hint before the next tap; the second tap is a few pixels off so it still
		// hits the cat.
		idle(2500);
		tap(506, 962);
		Thread.sleep(600);
		idle(100);
		assertTrue(allLines().contains(toastLine()));
	}

	@Test
	public void inTranslationDebugModeTapsPlayTheDebugActionsAndLinesInOrder() throws Exception {
		// serifings in disprop_debug turns on the debug order, and init_pref set to true skips the
		// first-tap hint, so the first tap already gives a line.
		app.getSharedPreferences("disprop_debug", Context.MODE_PRIVATE).edit().putBoolean("serifings", true).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("init_pref", true).commit();
		create();
		show();
		String[] first = app.getResources().getStringArray(R.array.cat_message_4_0);
		tap(504, 960);
		Thread.sleep(600);
		idle(50);
		assertEquals(first[0], toastLine());
		// The first debug action draws the chou1 art over more than 1000 pixels alongside the
		// first line of cat_message_4_0.
		assertTrue(count(colourOf("cat/chou1_0.png")) > 1000);
		idle(2500);
		tap(506, 962);
		Thread.sleep(600);
		idle(50);
		assertEquals(first[1], toastLine());
	}

	@Test
	public void aDoubleTapOnTheCatOpensTheGrowingScreen() {
		create();
		show();
		// A single tap starts nothing; the second tap, with no time between, makes a double tap.
		tap(504, 960);
		assertNull(shadowOf(app).getNextStartedActivity());
		tap(508, 964);
		Intent grow = shadowOf(app).getNextStartedActivity();
		assertEquals(GrowingCharaActivity.class.getName(), grow.getComponent().getClassName());
	}

	@Test
	public void aBloccoEventPlaysItsActionAndOneArrivingMeanwhileIsQueued() throws Exception {
		create();
		show();
		int hanac = colourOf("cat/hanac1_0.png");
		int maila = colourOf("cat/maila1_0.png");
		// BID 3 starts the hanac action at once; BID 4, sent while it plays, must not show maila
		// until the first action ends within the next 3000 ms.
		app.sendBroadcast(new Intent(OUTPUT).putExtra("BID", 3));
		idle(10);
		assertTrue(count(hanac) > 1000);
		app.sendBroadcast(new Intent(OUTPUT).putExtra("BID", 4));
		idle(10);
		assertTrue(count(hanac) > 1000);
		assertEquals(0, count(maila));
		idle(3000);
		assertTrue(count(maila) > 1000);
	}

	/** Stores a notice as the Blocco host does. */
	private void storeNotice(String title, String comment) {
		ContentValues notice = new ContentValues();
		notice.put("title", title);
		notice.put("comment", comment);
		notice.put("type", "0");
		// The database is opened without the create flag, so cat.db must already exist; the tests
		// call this only after create().
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cat.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.insert("notice", null, notice);
		db.close();
	}

	/** Taps nudge pixels right of the middle of what the frame shows in this colour, right of fromX. */
	private void tapOn(int colour, int fromX, int nudge) {
		Bitmap frame = ShadowSurfaceHolder.frame;
		int left = frame.getWidth(), top = frame.getHeight(), right = 0, bottom = 0;
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = fromX; x < frame.getWidth(); x++) {
				if (frame.getPixel(x, y) == colour) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		tap((left + right) / 2 + nudge, (top + bottom) / 2);
	}

	@Test
	public void aDoubleTapOnTheBackgroundOpensTheNoticesAndTheirMoreButtonOpensTheLink() throws Exception {
		BloccoHost.install(app);
		create();
		storeNotice("Weather", "Sunny all day. https://example.org/weather");
		show();
		// The more button's colour is absent before the notices open, which makes the later count
		// meaningful.
		int more = BitmapFactory.decodeResource(app.getResources(), R.drawable.more3).getPixel(8, 25);
		assertEquals(0, count(more));

		// Two quick taps away from the cat open the notice balloon, and 1500 ms lets it open
		// fully.
		tap(100, 300);
		tap(110, 310);
		idle(1500);
		assertTrue(count(more) > 1000);
		// More than 100000 white pixels shows the balloon body is drawn.
		assertTrue(count(0xFFFFFFFF) > 100000);

		tapOn(more, 0, 0);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link is taken from the URL inside the notice's comment text.
		assertEquals("https://example.org/weather", view.getDataString());
	}

	@Test
	public void withAutoPagingOnTheNoticesTurnThemselvesFromTheThirdPageAndWrapAfterTheLast() throws Exception {
		// Auto paging is enabled and four notices are stored, so the pages run one to four and
		// back to one.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autonotify_pref_enable", true).commit();
		BloccoHost.install(app);
		create();
		for (int i = 0; i < 4; i++) {
			storeNotice("Notice " + i, "Page " + i);
		}
		show();
		tap(100, 300);
		tap(110, 310);
		idle(1500);
		Bitmap first = ShadowSurfaceHolder.frame.copy(Bitmap.Config.ARGB_8888, false);
		int arrow = BitmapFactory.decodeResource(app.getResources(), R.drawable.catright).getPixel(40, 25);
		// The arrow is searched from column 360 on, so only the right-hand arrow is found.
		tapOn(arrow, 360, 0);
		idle(500);
		Bitmap second = ShadowSurfaceHolder.frame.copy(Bitmap.Config.ARGB_8888, false);
		// After 31 s the second page is still shown: it does not turn itself.
		idle(31000);
		assertTrue(second.sameAs(ShadowSurfaceHolder.frame));

		tapOn(arrow, 360, 2);
		idle(500);
		Bitmap third = ShadowSurfaceHolder.frame.copy(Bitmap.Config.ARGB_8888, false);
		assertFalse(second.sameAs(third));
		// The third page holds for 29 s but has changed 2 s later, so auto turning starts on it at
		// about 30 s.
		idle(29000);
		assertTrue(third.sameAs(ShadowSurfaceHolder.frame));
		idle(2000);
		assertFalse(third.sameAs(ShadowSurfaceHolder.frame));
		// Past the last stored notice the pages wrap around to the first.
		idle(30000);
		assertTrue(first.sameAs(ShadowSurfaceHolder.frame));
	}

	@Test
	public void atNightTheCatAlsoSaysItsNightLines() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks a whole-hour offset that makes local time 22:00 now. With UTC hour 5: (22 − 5) %
		// 24 = 17, then (17 + 24) % 24 = 17, mapped to 17 − 24 = −7, so GMT-7, and 5 − 7 gives 22.
		int offset = ((22 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
		try {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putBoolean("init_pref", true).putBoolean("anime_pref_enable", false).commit();
			List<String> night = new ArrayList<String>();
			// Collects the night lines of actions 4 to 13 from the cat_message_<action>_2 arrays.
			for (int action = 4; action <= 13; action++) {
				night.addAll(Arrays.asList(app.getResources().getStringArray(app.getResources()
						.getIdentifier("cat_message_" + action + "_2", "array", app.getPackageName()))));
			}
			create();
			show();
			boolean heard = false;
			// Lines are chosen at random, so up to 20 single taps are tried. The x alternates
			// between 504 and 505, and 3 s of idling follows each tap.
			for (int i = 0; i < 20 && !heard; i++) {
				tap(504 + i % 2, 960);
				Thread.sleep(600);
				idle(3000);
				heard = night.contains(toastLine());
			}
			assertTrue(heard);
		} finally {
			// Restores the default zone so later tests run in the machine's own time.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void theRecoverAlarmGivesBackOneStaminaPointUpToTen() throws Exception {
		create();
		// The alarm's PendingIntent is fired by hand to run the recover step without waiting.
		PendingIntent recover = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
		GrowData grow = GrowDatabase.getDatabese(app);
		grow.positive = 3;
		GrowDatabase.updateDatabase(app, grow);
		recover.send();
		idle(10);
		// Three goes up to four: one point per alarm.
		assertEquals(4, GrowDatabase.getDatabese(app).positive);

		grow.positive = 10;
		GrowDatabase.updateDatabase(app, grow);
		recover.send();
		idle(10);
		// At ten the value stays at ten; the cap holds.
		assertEquals(10, GrowDatabase.getDatabese(app).positive);
	}
}
