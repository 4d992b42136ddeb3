/*
 * Checks CatFactory's frame loading with Robolectric's native graphics, so the Bitmaps have real
 * pixels. The tests cover four things: every pose number except 27 and 28 yields at least two
 * frames 114 pixels wide; frames are kept until curiosityKilledTheCat drops them; numbers 3 and 29
 * mirror 2 and 6; and a large stored home size enlarges frames by half.
 */
package com.almevex.app.action.livewallpaper.assets.cat;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatFactoryTest {

	@Before
	public void setUp() {
		// Clearing the static cache before each test stops frames loaded or scaled by an earlier
		// test from being returned.
		CatFactory.curiosityKilledTheCat(-1);
	}

	@Test
	public void everyPoseAndActionHasFramesThatAreKeptUntilDropped() {
		Application app = RuntimeEnvironment.getApplication();
		for (int n = 0; n <= 29; n++) {
			// 27 and 28 map to 0 in CATS and have no frames.
			if (n == 27 || n == 28) {
				continue;
			}
			Bitmap[] frames = CatFactory.createCat(app, 0, n);
			assertTrue(frames.length >= 2);
			for (Bitmap frame : frames) {
				assertEquals(114, frame.getWidth());
			}
		}
		for (int n = 0; n < 6; n++) {
			assertEquals(1, CatFactory.getIcons(app, n).length);
		}
		// assertSame shows the second call returns the kept array rather than a fresh decode;
		// after clearing, a new array comes back.
		assertSame(CatFactory.createCat(app, 0, 4), CatFactory.createCat(app, 0, 4));
		Bitmap[] kept = CatFactory.createCat(app, 0, 4);
		CatFactory.curiosityKilledTheCat(-1);
		assertNotSame(kept, CatFactory.createCat(app, 0, 4));
	}

	@Test
	public void walkingRightAndAction29MirrorTheirFrames() {
		Application app = RuntimeEnvironment.getApplication();
		int[][] pairs = { { 2, 3 }, { 6, 29 } };
		for (int[] pair : pairs) {
			Bitmap left = CatFactory.createCat(app, 0, pair[0])[0];
			Bitmap right = CatFactory.createCat(app, 0, pair[1])[0];
			int w = left.getWidth();
			// The first frame must differ at these two points of row 60, or the mirror check below
			// would pass without any reversal.
			assertTrue(left.getPixel(14, 60) != left.getPixel(w - 15, 60));
			for (int x = 0; x < w; x++) {
				// Pixel x of the left frame must equal pixel w-1-x of the right one; with w 114,
				// pixel 0 matches pixel 113.
				assertEquals(left.getPixel(x, 60), right.getPixel(w - 1 - x, 60));
			}
		}
	}

	@Test
	public void framesGrowByHalfOnLargeHomeScreens() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("disprop", Context.MODE_PRIVATE).edit()
				.putInt("home_width", 720).putInt("home_height", 1280).commit();
		// For a 720 by 1280 home screen the width is 114 times 1.5, which is 171.
		assertEquals(171, CatFactory.createCat(app, 0, 26)[0].getWidth());
		CatFactory.curiosityKilledTheCat(-1);
	}
}
