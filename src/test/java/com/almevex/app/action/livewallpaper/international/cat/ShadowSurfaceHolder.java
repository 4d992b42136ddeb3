package com.almevex.app.action.livewallpaper.international.cat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the window's part for the wallpaper engine under Robolectric: every frame is drawn on one
 * 720x1280 bitmap.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {
	public static Bitmap frame;
	public static int frames;

	public static void reset() {
		frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		frames = 0;
	}

	@Implementation
	protected void setType(int type) {
	}

	@Implementation
	protected Canvas lockCanvas() {
		return new Canvas(frame);
	}

	@Implementation
	protected Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		frames++;
	}
}
