/*
 * Runs the wallpaper from start to the growing screen and leaves two screenshots under
 * target/start. The engine is set up as in the tests, given 3 s of looper time, then its frame is
 * saved. Two back-to-back taps on the cat start an activity, and that activity is built from the
 * intent's class name, drawn from its decor view and saved.
 */
package com.almevex.app.action.livewallpaper.international.cat;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as the home screen: runs the wallpaper on a 720x1280
 * surface, saves its frame, taps the cat twice and saves the growing screen that opens.
 * Run: mvn -q test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		ShadowSurfaceHolder.reset();
		BloccoLiveWallpaper.WallpaperEngine engine = (BloccoLiveWallpaper.WallpaperEngine) Robolectric
				.setupService(BloccoLiveWallpaper.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 720, 1280);
		engine.onVisibilityChanged(true);
		// Three seconds of looper time let the animation step on before the frame is saved.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// A relative path, so the files land under the directory the test runs from.
		File dir = new File("target/start");
		dir.mkdirs();
		save(ShadowSurfaceHolder.frame, new File(dir, "wallpaper.png"));

		// Both taps come with no delay between them, so they count as a double tap and the growing
		// screen is started.
		engine.onCommand(WallpaperManager.COMMAND_TAP, 504, 960, 0, null, false);
		engine.onCommand(WallpaperManager.COMMAND_TAP, 506, 962, 0, null, false);
		Intent grow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The activity class is loaded from the intent, so whatever screen the double tap started
		// is the one drawn.
		Activity activity = Robolectric.buildActivity(Class.forName(grow.getComponent().getClassName())
				.asSubclass(Activity.class), grow).setup().get();
		View decor = activity.getWindow().getDecorView();
		// The decor view's size after setup follows the w360dp-h640dp-xhdpi qualifiers.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		save(screen, new File(dir, "grow.png"));
	}

	private static void save(Bitmap bitmap, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
